/*
 * Lists router vendors in a RecyclerView and narrows them as the user types. onCreate builds the
 * list through createAdapter, which subclasses override to show other data on the same layout. The
 * adapter must implement Filterable, because the search field's watcher casts it and passes every
 * change of text to its filter.
 */
package com.magdalm.wifiroutersetuppage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.VendorsAdapter;

/**
 * The vendors, narrowed by the search field.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the progress bar from the layout together with the activity.
        final RecyclerView.Adapter adapter = createAdapter(findViewById(R.id.pbLoading));
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((Filterable) adapter).getFilter().filter(s.toString());
            }
        });
    }

    /**
     * Called once from onCreate after setContentView, so an override may read the intent and the
     * views.
     */
    protected RecyclerView.Adapter createAdapter(ProgressBar progressBar) {
        return new VendorsAdapter(this, progressBar);
    }
}
