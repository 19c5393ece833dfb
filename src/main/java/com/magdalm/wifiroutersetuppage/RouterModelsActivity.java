/*
 * Reuses MainActivity's list and search and replaces only the adapter. It reads the vendor name
 * from the launching intent, shows it as the title and lists that vendor's models.
 */
package com.magdalm.wifiroutersetuppage;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.router.ModelsAdapter;

/**
 * The models of the vendor in the "vendor" extra, on the main screen's layout.
 */
public class RouterModelsActivity extends MainActivity {

    @Override
    protected RecyclerView.Adapter createAdapter(ProgressBar progressBar) {
        // A missing extra gives null, which then goes to both setTitle and the adapter.
        String vendor = getIntent().getStringExtra("vendor");
        setTitle(vendor);
        return new ModelsAdapter(this, progressBar, vendor);
    }
}
