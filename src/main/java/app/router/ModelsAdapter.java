/*
 * Fetches the router models for one vendor from the backend as a JSON array, builds a RouterModel
 * from each entry's name, protocol, user and password, sorts them by name ignoring case, and shows
 * them in a RecyclerView. Two lists are kept: allModels holds every fetched model and is the only
 * source for filtering, while models holds what is currently displayed. The filter from getFilter
 * matches names against allModels, sorts the matches and replaces the contents of models. Each row
 * has two buttons that copy that row's user or password to the clipboard and show a short toast.
 */
package app.router;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.magdalm.wifiroutersetuppage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.holder.RouterModel;

import network.SslHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import app.requests.QueuedRequest;

public class ModelsAdapter extends RecyclerView.Adapter<ModelsAdapter.ModelViewHolder> implements Filterable {
    public Context context;
    /**
     * The displayed list. getItemCount and onBindViewHolder read it, and publishResults replaces
     * its contents after each filter pass.
     */
    public ArrayList<RouterModel> models;
    /**
     * The full fetched list. It is filled once, in the response listener, and is locked both there
     * and in performFiltering, because performFiltering runs on a worker thread.
     */
    public ArrayList<RouterModel> allModels;
    public ProgressBar progressBar;

    public ModelsAdapter(@NonNull Context context, @NonNull final ProgressBar progressBar, @NonNull String vendor) {
        this.context = context;
        this.progressBar = progressBar;
        this.models = new ArrayList<>();
        this.allModels = new ArrayList<>();
        models.clear();
        allModels.clear();
        ModelsAdapter.this.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        // The vendor is URI-encoded so that spaces or an ampersand in the name cannot split the
        // query string; for example, "A & B" is sent as "A%20%26%20B".
        String url = "https://app-backend.example/router/Get_router_defaults.php?key=get_models" + "&&vendor=" + Uri.encode(vendor);
        SslHelper.sslConnection();
        // Both listeners run after the constructor has returned, so the adapter starts empty with
        // the progress bar showing until a response or an error arrives.
        new QueuedRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                final ArrayList<RouterModel> modelsList = new ArrayList<>();
                // A parse failure, such as a body that is not an array or an entry missing a key,
                // stops the loop but keeps the models already parsed. An empty or malformed body
                // yields an empty list.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        RouterModel routerModel = new RouterModel(jsonObject.getString("name"), jsonObject.getString("protocol"), jsonObject.getString("user"), jsonObject.getString("password"));
                        modelsList.add(routerModel);
                    }
                } catch (Throwable ignored) {
                }

                try {
                    // A list of zero or one entry is already in order, so it is not sorted.
                    if (modelsList.size() > 1) {
                        Collections.sort(modelsList, new Comparator<RouterModel>() {
                            @Override
                            public int compare(RouterModel x, RouterModel y) {
                                return x.name.compareToIgnoreCase(y.name);
                            }
                        });
                    }
                } catch (Throwable ignored) {
                }
                // The progress bar is hidden on the success path here and on the error path below,
                // so it does not stay visible after either outcome.
                ModelsAdapter.this.progressBar.setVisibility(View.GONE);
                ModelsAdapter.this.models.addAll(modelsList);
                // Locked on the same object as performFiltering, so a filter pass never iterates
                // allModels while this add is running.
                synchronized (allModels) {
                    ModelsAdapter.this.allModels.addAll(modelsList);
                }
                ModelsAdapter.this.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ModelsAdapter.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_rv_models, parent, false);
        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ModelViewHolder holder, int position) {
        RouterModel routerModel = models.get(position);
        if (routerModel != null) {
            holder.nameText.setText(routerModel.name);
            holder.protocolText.setText(routerModel.protocol);
            holder.userText.setText(routerModel.getUser());
            holder.passwordText.setText(routerModel.getPassword());

            holder.userCopyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time instead of using the bound
                    // position, because filtering can move the row after binding. While a layout
                    // update is pending, getAdapterPosition returns NO_POSITION and the click is
                    // ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final RouterModel routerModel = models.get(holder.getAdapterPosition());
                    if (routerModel != null)
                        copyToClipboard(routerModel.user);
                }
            });

            holder.passwordCopyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final RouterModel routerModel = models.get(holder.getAdapterPosition());
                    if (routerModel != null)
                        copyToClipboard(routerModel.password);
                }
            });
        }
    }

    /**
     * Copies plain text under the label "data" and shows the copied message. The toast still
     * appears if the clipboard service is unavailable, and any exception is swallowed, so a failed
     * copy fails silently.
     */
    public final void copyToClipboard(final String text) {
        try {
            if (context != null) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData data = ClipData.newPlainText("data", text);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(data);
                }
                Toast.makeText(context, context.getString(R.string.copied_info), Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable ignored) {
        }
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView protocolText;
        public TextView userText;
        public TextView passwordText;
        public ImageView userCopyButton;
        public ImageView passwordCopyButton;


        public ModelViewHolder(final View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            protocolText = view.findViewById(R.id.tvProtocol);
            userText = view.findViewById(R.id.tvUser);
            passwordText = view.findViewById(R.id.tvPassword);
            userCopyButton = view.findViewById(R.id.ivUserCopy);
            passwordCopyButton = view.findViewById(R.id.ivPasswordCopy);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing if models is null.
        if (models == null) return 0;
        return models.size();
    }

    /**
     * Sorts the given list in place by name, ignoring case. A null list or one with fewer than two
     * entries is left as is, and any exception during sorting, such as a null name, is swallowed.
     */
    public final void sortModels(final ArrayList<RouterModel> list) {
        try {
            if (list != null && list.size() > 1) {
                Collections.sort(list, new Comparator<RouterModel>() {
                    @Override
                    public int compare(RouterModel x, RouterModel y) {
                        return x.name.compareToIgnoreCase(y.name);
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
                ArrayList<RouterModel> filteredList = new ArrayList<>();
                // The constraint and each name are both lowercased, so "ARCH" matches "Archer C7".
                // An empty constraint copies every model, which restores the full list.
                String filterText = constraint.toString().toLowerCase();
                synchronized (allModels) {
                    if (!filterText.isEmpty()) {
                        for (RouterModel modelItem : allModels) {
                            if (modelItem.name.toLowerCase().contains(filterText))
                                filteredList.add(modelItem);
                        }
                    } else {
                        filteredList.addAll(allModels);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread. It sorts the matches, replaces models
                // wholesale and redraws every row, so the display always follows the last filter
                // result.
                ArrayList<RouterModel> filteredList = (ArrayList<RouterModel>) results.values;
                if (models != null && filteredList != null) {
                    sortModels(filteredList);
                    models.clear();
                    models.addAll(filteredList);
                    notifyDataSetChanged();
                }
            }
        };
    }
}
