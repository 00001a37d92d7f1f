/*
 * Looks up a card by its number and the holder's birth year. The search button trims both fields
 * and runs validateInputs, then lookUpCard sends them as JSON in a POST through the shared
 * MySingleton request queue. The body also carries the session user's username and first name,
 * which onCreate reads from SessionHandler. The server's status field picks the outcome: 0 copies
 * the card fields into this activity's fields and hands them to Main2Activity through
 * loadDashboard, 1 marks the card-number field, and any other value shows the server's message. A
 * progress dialog opens before the request, both listeners close it, and Back and Up both lead to
 * PageAdmin.
 */
package com.apps.alaai.appdelegate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class Main22Activity extends AppCompatActivity {

    private EditText etidcard,etyear;

    private Button bSearch;
    private ProgressDialog pDialog;
    private SessionHandler session;

    /**
     * cardNumber and birthDateY are re-read from the text fields on each click; ID_Canter and
     * canterName are set once in onCreate from the session user.
     */
    private String cardNumber,birthDateY,canterName,ID_Canter;

    /**
     * Hold values only after a status-0 response, and are then passed on to Main2Activity.
     */
    private String Full_name,Phone_number,Receive_card,Expiration,ID_Number,Image,birthDate;

    /**
     * KEY_EMPTY is what a blank field equals after trimming, so a field of spaces alone counts as
     * empty.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EMPTY = "";

    /**
     * Keys of the JSON body built by lookUpCard.
     */
    private static final String KEY_cardNumber = "cardNumber";
    private static final String KEY_ID_Canter = "ID_Canter";
    private static final String KEY_canterName = "canterName";

    private static final String KEY_birthDateY = "birthDateY";

    /**
     * Card keys read from a status-0 response; if any is absent, getString throws JSONException,
     * the listener catches it and the screen stays as it is.
     */
    private static final String KEY_Full_name = "Full_name";
    private static final String KEY_Phone_number = "Phone_number";
    private static final String KEY_Receive_card = "Receive_card";
    private static final String KEY_Expiration = "Expiration";

    private static final String KEY_ID_Number = "ID_Number";
    private static final String KEY_Image = "Image";
    private static final String KEY_birthDate = "birthDate";


    private String Search_url = "https://cards.example/service/API/View_Card.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The session user is read only here, so the two request values stay fixed for the
        // activity's lifetime.
        session = new SessionHandler(getApplicationContext());
        User user = session.getUserDetails();
        ID_Canter = user.getUsername();
        canterName = user.getFirst_name();

        etidcard = findViewById(R.id.eID);
        etyear = findViewById(R.id.eyear);

        bSearch = findViewById(R.id.b1ٍsearch);

        bSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming happens before validation, so validateInputs sees "" for a field that
                // holds only spaces.
                cardNumber = etidcard.getText().toString().trim();
                birthDateY = etyear.getText().toString().trim();

                if(validateInputs()){
                    lookUpCard();
                }
            }
        });

    }
    /**
     * The Up arrow goes through onBackPressed, so it also opens PageAdmin.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    /**
     * Each lookup creates a new dialog and stores it in pDialog, which both response listeners
     * dismiss; being non-cancelable, it cannot be closed by back or an outside tap while the
     * request runs.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(Main22Activity.this);
        pDialog.setMessage("تسجيل عميل.. ارجو الانتظار...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }
    @Override
    public void onBackPressed() {

        // super finishes this activity first, then PageAdmin is started as a new screen instead of
        // being returned to from the stack.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), PageAdmin.class);

        startActivity(intent);
    }

    /**
     * Puts the seven card fields as string extras under the names Main2Activity reads, then
     * finishes so that Back from the card screen does not return here.
     */
    private void loadDashboard(String Full_name,String Phone_number,String Receive_card,String Expiration,String ID_Number,String Image,String birthDate) {
        Intent i = new Intent(getApplicationContext(), Main2Activity.class);
        i.putExtra("Full_name", Full_name);
        i.putExtra("Phone_number",Phone_number);
        i.putExtra("Receive_card",Receive_card);
        i.putExtra("Expiration",Expiration);
        i.putExtra("ID_Number",ID_Number);
        i.putExtra("Image",Image);
        i.putExtra("birthDate",birthDate);
        startActivity(i);
        finish();
    }
    /**
     * Shows the loader, builds the body and queues the request; the result arrives later in
     * exactly one of the two listeners.
     */
    private void lookUpCard() {
        displayLoader();
        JSONObject request = new JSONObject();
        try {

            request.put(KEY_cardNumber, cardNumber);
            request.put(KEY_ID_Canter,ID_Canter);
            request.put(KEY_canterName, canterName);
            request.put(KEY_birthDateY, birthDateY);

        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever keys were
            // added.
            e.printStackTrace();

        }
        JsonObjectRequest cardRequest = new JsonObjectRequest
                (Request.Method.POST, Search_url, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog closes whatever the status turns
                        // out to be.
                        pDialog.dismiss();

                        try {

                            // Example: {"status":0,...} opens the card screen, {"status":1} puts
                            // the error on the card-number field, and {"status":2,"message":"x"}
                            // shows x in a toast.
                            if (response.getInt(KEY_STATUS) == 0) {

                                Full_name = response.getString(KEY_Full_name);
                                Phone_number = response.getString(KEY_Phone_number);
                                Receive_card = response.getString(KEY_Receive_card);
                                Expiration = response.getString(KEY_Expiration);
                                ID_Number = response.getString(KEY_ID_Number);
                                Image = response.getString(KEY_Image);
                                birthDate=response.getString(KEY_birthDate);

                                Toast.makeText(getApplicationContext(), "تم إيجاد بطاقة مفعلة", Toast.LENGTH_SHORT).show();

                                loadDashboard(Full_name,Phone_number,Receive_card,Expiration,ID_Number,Image,birthDate);
                            }else if(response.getInt(KEY_STATUS)==1){

                                etidcard.setError("رقم البطاقة غير موجود!");
                                etidcard.requestFocus();
                            }else {
                                // If status or message is missing, the JSONException is caught
                                // below and the user gets no feedback.
                                Toast.makeText(getApplicationContext(), response.getString(KEY_MESSAGE), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path must dismiss the dialog too, or the non-cancelable dialog
                        // would stay over the screen.
                        pDialog.dismiss();

                        Toast.makeText(getApplicationContext(),error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
        MySingleton.getInstance(Main22Activity.this).addToRequestQueue(cardRequest);

    }
    /**
     * Runs the checks in order and stops at the first failure, which gets the error text and the
     * focus: empty card, empty year, card shorter than 5 characters, year shorter than 4. Example:
     * card "1234" with year "1990" fails the third check, and card "12345" with year "90" fails
     * the fourth. Only lengths are checked, not whether the characters are digits.
     */
    private boolean validateInputs() {
        if(KEY_EMPTY.equals(cardNumber)){
            etidcard.setError("الرجاء إدخال رقم البطاقة!!!!!!!");
            etidcard.requestFocus();
            return false;
        }
        if(KEY_EMPTY.equals(birthDateY)){
            etyear.setError("الرجاء سنة ميلاد الخاصة بالعميل!!!!!!!!");
            etyear.requestFocus();
            return false;
        }


        if (cardNumber.length() < 5) {
            etidcard.setError("الرقم أقل من 5 أرقام !!!!!!!!");
            etidcard.requestFocus();
            return false;
        }
        if (birthDateY.length() < 4) {
            etyear.setError("سنة الميلاد لايجب أن يكون أقل من 4 أرقام !!!!!!!!");
            etyear.requestFocus();
            return false;
        }

        return true;
    }
}
