package com.cylevex.mycleancity.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;

/**
 * Tells that the issue was submitted; OK goes back to the home screen below it.
 */
public class ConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        getSupportActionBar().setTitle(AppStrings.successText);

        ((TextView) findViewById(R.id.tvInfo)).setText(AppStrings.issueSubmittedText);
        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(AppStrings.okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
