/*
 * Loads the router vendor names from the backend as a JSON array, sorts them ignoring case and
 * lists them in a RecyclerView. Tapping a row opens RouterModelsActivity and passes the vendor
 * name in the "vendor" extra, which is how the models screen learns which vendor to request. As in
 * the models adapter, allVendors holds the full fetched list for filtering and vendors holds the
 * rows on display. The filter keeps the vendors whose name contains the constraint, ignoring case.
 * The progress bar may be null, so every use of it is null-checked.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.magdalm.wifiroutersetuppage.R;
import com.magdalm.wifiroutersetuppage.RouterModelsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.holder.TextHolder;

import network.SslHelper;

import org.json.JSONArray;

import app.requests.QueuedRequest;

public class VendorsAdapter extends RecyclerView.Adapter<VendorsAdapter.VendorViewHolder> implements Filterable {
    public Context context;
    public ArrayList<TextHolder> vendors;
    public ArrayList<TextHolder> allVendors;
    public ProgressBar progressBar;

    public VendorsAdapter(@NonNull Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        this.vendors = new ArrayList<>();
        this.allVendors = new ArrayList<>();
        int size = vendors.size();
        this.vendors.clear();

        notifyItemRangeRemoved(0, size);
        this.allVendors.clear();
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        String url = "https://app-backend.example/router/Get_router_defaults.php?key=get_vendors";
        SslHelper.sslConnection();
        new QueuedRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The field is copied to a local and checked, because the constructor accepts a
                // null progress bar.
                ProgressBar currentProgressBar = VendorsAdapter.this.progressBar;
                if (currentProgressBar != null)
                    currentProgressBar.setVisibility(View.GONE);

                final ArrayList<TextHolder> vendorsList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // String.valueOf accepts any JSON element, so the number 3 becomes "3". A
                        // parse failure keeps the vendors read so far.
                        String vendorName = String.valueOf(jsonArray.get(i));
                        TextHolder vendor = new TextHolder(vendorName);
                        vendorsList.add(vendor);
                    }
                } catch (Throwable ignored) {
                }

                try {
                    if (vendorsList.size() > 1) {
                        Collections.sort(vendorsList, new Comparator<TextHolder>() {
                            @Override
                            public int compare(TextHolder x, TextHolder y) {
                                return x.text.compareToIgnoreCase(y.text);
                            }
                        });
                    }
                } catch (Throwable ignored) {
                }

                vendors.addAll(vendorsList);
                int newSize = vendors.size();

                // On this first and only fill vendors was empty beforehand, so inserting the range
                // from 0 to newSize covers every row. For example, 12 vendors are announced as
                // positions 0 to 11.
                notifyItemRangeInserted(0, newSize);
                // Locked with the same monitor as performFiltering, which reads allVendors on a
                // worker thread.
                synchronized (allVendors) {
                    allVendors.addAll(vendorsList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressBar currentProgressBar = VendorsAdapter.this.progressBar;
                if (currentProgressBar != null)
                    currentProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_rv_vendor, parent, false);
        return new VendorViewHolder(view);
    }

    public static class VendorViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public VendorViewHolder(final View view) {
            super(view);
            nameText = view.findViewById(R.id.tvVendorName);
        }
    }

    @Override
    public void onBindViewHolder(final VendorViewHolder holder, int position) {
        TextHolder vendor = vendors.get(position);
        holder.nameText.setText(vendor.text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position is read at click time. If it is NO_POSITION, vendors.get
                    // throws, the catch below absorbs it, and the tap does nothing.
                    TextHolder vendor = vendors.get(holder.getAdapterPosition());
                    String vendorName = vendor.text;
                    Intent intent = new Intent(context, RouterModelsActivity.class);
                    intent.putExtra("vendor", vendorName);
                    // The activity is started only if an activity resolves for the intent, so an
                    // unresolvable intent is skipped silently.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (vendors == null) return 0;
        return vendors.size();
    }

    /**
     * Sorts in place by vendor text, ignoring case. Null lists and lists with fewer than two
     * entries are skipped, and any exception is swallowed.
     */
    public final void sortVendors(final ArrayList<TextHolder> list) {
        try {
            if (list != null && list.size() > 1) {
                Collections.sort(list, new Comparator<TextHolder>() {
                    @Override
                    public int compare(TextHolder x, TextHolder y) {
                        return x.text.compareToIgnoreCase(y.text);
                    }
                });
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                ArrayList<TextHolder> filteredList = new ArrayList<>();
                // Lowercasing both sides makes "tp" match "TP-Link". An empty constraint returns
                // every vendor.
                String filterText = constraint.toString().toLowerCase();
                synchronized (allVendors) {
                    if (!filterText.isEmpty()) {
                        for (TextHolder vendor : allVendors) {
                            if (vendor.text.toLowerCase().contains(filterText))
                                filteredList.add(vendor);
                        }
                    } else {
                        filteredList.addAll(allVendors);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The matches are sorted and then replace the displayed list, and every row is
                // redrawn.
                ArrayList<TextHolder> filteredList = (ArrayList<TextHolder>) results.values;
                if (vendors != null && filteredList != null) {
                    sortVendors(filteredList);
                    vendors.clear();
                    vendors.addAll(filteredList);
                    notifyDataSetChanged();
                }
            }
        };
    }
}
