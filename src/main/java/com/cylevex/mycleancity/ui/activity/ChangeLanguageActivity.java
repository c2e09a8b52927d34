package com.cylevex.mycleancity.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.model.Option;
import com.cylevex.mycleancity.util.LanguageManager;

import java.util.ArrayList;

/**
 * Lists the languages. A tap saves and applies the choice; on the first run ("init") it goes on to
 * the welcome screen, otherwise it returns to the screen that opened it.
 */
public class ChangeLanguageActivity extends AppCompatActivity {

    private ArrayList<Option> options = new ArrayList<>();

    private void addOption(int id, String name, String code) {
        Option option = new Option();
        option.setId(id);
        option.setName(name);
        option.setCode(code);
        options.add(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        getSupportActionBar().setTitle(AppStrings.changeLanguageText);
        final boolean init = getIntent().getBooleanExtra("init", false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!init);

        addOption(1, "English", "en");
        addOption(2, "ಕನ್ನಡ", "kn");
        ArrayList<String> names = new ArrayList<>();
        for (Option option : options) {
            names.add(option.getName());
        }

        ListView listView = (ListView) findViewById(R.id.list1);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageManager languageManager = new LanguageManager(ChangeLanguageActivity.this);
                languageManager.setLanguage(options.get(position).getCode());
                AppController.language = languageManager.getLanguage();
                languageManager.applySavedLanguage(AppController.getInstance());
                if (init) {
                    startActivity(new Intent(ChangeLanguageActivity.this, WelcomeActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
