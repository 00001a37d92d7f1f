package com.apps.alaai.appdelegate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher, and where back on every other screen lands: one button for each search screen
 * (their android:onClick in activity_page_admin).
 */
public class PageAdmin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_admin);
    }

    public void searchCard(View view) {
        startActivity(new Intent(this, Main22Activity.class));
    }

    public void checkCard(View view) {
        startActivity(new Intent(this, Main23Activity.class));
    }
}
