/*
 * Shows one card's details as passed in by the lookup activities. onCreate reads eight string
 * extras, decodes the Base64 image into a bitmap and fills the text views. Tapping the image opens
 * a dialog whose PhotoView shows the same bitmap. Back and Up both lead to PageAdmin.
 */
package com.apps.alaai.appdelegate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

public class Main2Activity extends AppCompatActivity {

    TextView txname,txIdh,txphone, txRdate,txEdate,txBdate,txstats;

    /**
     * Copied from the intent extras; statuscrds comes from the statusCard extra, which
     * Main23Activity sets and Main22Activity does not, so it is null when this screen opens from
     * Main22Activity.
     */
    private String Full_name,Phone_number,Receive_card,Expiration,ID_Number,Image,birthDate,statuscrds;
    ImageView imclint;

    private String cardNumber,birthDateY,canterName,ID_Canter;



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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txstats=findViewById(R.id.content_request_btn);
        txname=findViewById(R.id.tname_view);
        txIdh=findViewById(R.id.tID_Person);
        txphone=findViewById(R.id.tPhonNumber);
        txRdate=findViewById(R.id.tReceive);
        txEdate=findViewById(R.id.tExpiration);
        imclint=findViewById(R.id.clint_image);
        txBdate=findViewById(R.id.tbirth);


        // These extra names must match the ones put by loadDashboard in the lookup activities, or
        // getStringExtra returns null.
        Intent intent = getIntent();
        Full_name=intent.getStringExtra("Full_name");
        Phone_number=intent.getStringExtra("Phone_number");
        Receive_card=intent.getStringExtra("Receive_card");
        Expiration=intent.getStringExtra("Expiration");
        ID_Number=intent.getStringExtra("ID_Number");
        Image=intent.getStringExtra("Image");
        birthDate=intent.getStringExtra("birthDate");
        statuscrds=intent.getStringExtra("statusCard");

        // The card image arrives as a Base64 string
        byte[] imageAsBytes = Base64.decode(Image,Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image, and the image
        // view is then left empty.
        final Bitmap decodedImg = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        imclint.setImageBitmap(decodedImg);

        txname.setText(Full_name);
        txIdh.setText(ID_Number);
        txphone.setText(Phone_number);
        txRdate.setText(Receive_card);
        txEdate.setText(Expiration);
        txBdate.setText(birthDate);
        txstats.setText(statuscrds);

        // decodedImg is final so the listener reuses the bitmap already decoded instead of
        // decoding it again on each tap.
        imclint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Main2Activity.this);
                // Inflated again on every tap, so each dialog gets its own PhotoView showing the
                // shared bitmap.
                View mView = getLayoutInflater().inflate(R.layout.dialog_custom_layout, null);
                PhotoView mImageView = mView.findViewById(R.id.imageView);
                mImageView.setImageBitmap(decodedImg);
                mBuilder.setView(mView);
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });


    }
    @Override
    public void onBackPressed() {

        // super finishes this screen, then PageAdmin is started as a new one.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), PageAdmin.class);

        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The Up arrow goes through onBackPressed, so it also opens PageAdmin.
        onBackPressed();
        return true;
    }




}
