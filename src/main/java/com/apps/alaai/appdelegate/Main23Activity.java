/*
 * Looks up a card by its number alone, which the user either types in or gets back from
 * BarCodeScannerActivity. The search-without-QR button checks that the typed number is not empty
 * and calls lookUpCard. scan starts the scanner with request code 1006, and onActivityResult takes
 * the BarCodeNumber extra, validates it and calls lookUpCard. lookUpCard posts the number with the
 * session user's username and first name through MySingleton; status 0 fills the card fields,
 * including statusCard, and opens Main2Activity, and any other status shows a toast. Camera and
 * storage permissions are requested each time the activity is created.
 */
package com.apps.alaai.appdelegate;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Main23Activity extends AppCompatActivity
{
    /**
     * etCardNumber is the one input field read; b1withoutQR submits it.
     */
    EditText etCardNumber;
    Button b1QR,b1withoutQR;
    private EditText etidcard,etyear;

    private Button bSearch;
    private ProgressDialog pDialog;
    private SessionHandler session;

    private String cardNumber,birthDateY,canterName,ID_Canter;

    /**
     * loadDashboard reads statusCard from this field rather than from a parameter, so the response
     * handler sets it before calling loadDashboard.
     */
    private String Full_name,Phone_number,Receive_card,Expiration,ID_Number,Image,birthDate,statusCard;

    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EMPTY = "";

    private static final String KEY_cardNumber = "cardNumber";
    private static final String KEY_ID_Canter = "ID_Canter";
    private static final String KEY_canterName = "canterName";

    private static final String KEY_birthDateY = "birthDateY";

    private static final String KEY_Full_name = "Full_name";
    private static final String KEY_Phone_number = "Phone_number";
    private static final String KEY_Receive_card = "Receive_card";
    private static final String KEY_Expiration = "Expiration";

    private static final String KEY_ID_Number = "ID_Number";
    private static final String KEY_Image = "Image";
    private static final String KEY_birthDate = "birthDate";

    /**
     * Links onRequestPermissionsResult to the request made in onCreate.
     */
    private static final int REQUEST_CAMERA_PERMISSION=200;

    private String Search_url = "https://cards.example/service/API/view_cardQR.php";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main23);

        // Nothing waits on the permission result; it only triggers a toast if the permissions are
        // not both granted.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                },
                REQUEST_CAMERA_PERMISSION);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etCardNumber=findViewById(R.id.eID2);
        b1QR=findViewById(R.id.search) ;
        b1withoutQR=findViewById(R.id.searchn) ;


        // Read once, so ID_Canter and canterName stay fixed while the activity lives.
        session = new SessionHandler(getApplicationContext());
        User user = session.getUserDetails();
        ID_Canter = user.getUsername();
        canterName = user.getFirst_name();

        b1withoutQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed, so a field holding only spaces fails the empty check below.
                cardNumber = etCardNumber.getText().toString().trim();


                // The typed path does its own empty check, with no length rule; the scan path goes
                // through validateInputs.
                if("".equals(cardNumber)){
                    etCardNumber.setError("الرجاء إدخال رقم البطاقة!!!!!!!");
                    etCardNumber.requestFocus();
                }else {

                    lookUpCard();
                }
            }
        });

    }
    @Override
    public boolean onSupportNavigateUp(){
        // The Up arrow goes through onBackPressed, so it also opens PageAdmin.
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {

        // super finishes this activity, and PageAdmin is then started fresh.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), PageAdmin.class);

        startActivity(intent);
    }
    public void scan(View view)
    {
        // Request code 1006 is what onActivityResult matches to accept the scanned number.
        startActivityForResult(new Intent(this, BarCodeScannerActivity.class),1006);
    }
    /**
     * A new non-cancelable dialog per lookup; both response listeners dismiss it through pDialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(Main23Activity.this);
        pDialog.setMessage("يتم فحص البطاقة.. ارجو الانتظار...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * The seven parameters shadow the fields of the same names, while statusCard comes from the
     * field, so Main2Activity gets eight extras.
     */
    private void loadDashboard(String Full_name,String Phone_number,String Receive_card,String Expiration,String ID_Number,String Image,String birthDate)
    {
        Intent i = new Intent(getApplicationContext(), Main2Activity.class);
        i.putExtra("Full_name", Full_name);
        i.putExtra("Phone_number",Phone_number);
        i.putExtra("Receive_card",Receive_card);
        i.putExtra("Expiration",Expiration);
        i.putExtra("ID_Number",ID_Number);
        i.putExtra("Image",Image);
        i.putExtra("birthDate",birthDate);
        i.putExtra("statusCard",statusCard);

        startActivity(i);
        finish();
    }

    /**
     * The body carries only the card number, ID_Canter and canterName, with no birth year.
     */
    private void lookUpCard() {

        displayLoader();
        JSONObject request = new JSONObject();
        try {

            request.put(KEY_cardNumber, cardNumber);
            request.put(KEY_ID_Canter,ID_Canter);
            request.put(KEY_canterName, canterName);

        } catch (JSONException e) {
            // A failed put is only logged, and the request goes out anyway.
            e.printStackTrace();

        }
        JsonObjectRequest cardRequest = new JsonObjectRequest
                (Request.Method.POST, Search_url, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        pDialog.dismiss();

                        try {

                            // Status 0 needs all eight card keys, statusCard among them; a missing
                            // one throws, and the catch below leaves the screen unchanged.
                            if (response.getInt(KEY_STATUS) == 0)
                            {

                                Full_name = response.getString(KEY_Full_name);
                                Phone_number = response.getString(KEY_Phone_number);
                                Receive_card = response.getString(KEY_Receive_card);
                                Expiration = response.getString(KEY_Expiration);
                                ID_Number = response.getString(KEY_ID_Number);
                                Image = response.getString(KEY_Image);
                                birthDate = response.getString(KEY_birthDate);
                                statusCard = response.getString("statusCard");

                                Toast.makeText(getApplicationContext(), "تم إيجاد بطاقة ", Toast.LENGTH_SHORT).show();

                                loadDashboard(Full_name,Phone_number,Receive_card,Expiration,ID_Number,Image,birthDate);


                            }else if(response.getInt(KEY_STATUS)==1){

                                // Not-found is reported by a toast, not as an error on the field.
                                Toast.makeText(getApplicationContext(), "رقم البطاقة غير موجود!!!!!", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getApplicationContext(), response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed on error too, so the non-cancelable dialog does not stay up.
                        pDialog.dismiss();

                        Toast.makeText(getApplicationContext(),error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
        MySingleton.getInstance(Main23Activity.this).addToRequestQueue(cardRequest);

    }
    /**
     * Guards the scan path: only an empty string is rejected, and a null extra makes "".equals
     * return false, so it passes.
     */
    private boolean validateInputs() {
        if(KEY_EMPTY.equals(cardNumber)){
            etCardNumber.setError("الرجاء إدخال رقم البطاقة!!!!!!!");
            etCardNumber.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request from onCreate is handled; index 0 is storage and index 1 is camera, in
        // the order they were requested.
        if (requestCode == REQUEST_CAMERA_PERMISSION)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
            }
            else
            {
                // Shown whenever either permission is refused; the scanner can still be started
                // afterwards.
                Toast.makeText(getApplicationContext(), "يرجى التأكد من الأذونات في الهاتف!!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or a missing result Intent is ignored.
        if (requestCode == 1006 && resultCode == RESULT_OK && data != null)
        {
            // Overwrites cardNumber with the scanned value, so any typed number is not used for
            // this lookup.
            cardNumber = data.getStringExtra("BarCodeNumber");
            if (validateInputs())
            {

                lookUpCard();
            }
        }
    }
}
