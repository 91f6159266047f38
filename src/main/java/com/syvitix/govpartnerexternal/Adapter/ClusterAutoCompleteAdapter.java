/*
 * Typed text goes to getFilter. performFiltering calls findClusters, which posts the block id and
 * the text to the districts server and turns the JSON reply into DOClusters. publishResults then
 * swaps that list into resultList on the UI thread. getCount, getItem and getView all read
 * resultList, so the dropdown shows whatever the last non-empty search returned. getPostDataString
 * builds the request body for findClusters.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DOClusters;
import com.syvitix.govpartnerexternal.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Autocomplete dropdown of clusters for one block. The server call runs synchronously inside
 * performFiltering, on the Filter's worker thread.
 */
public class ClusterAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * Fixed for the adapter's life. If it is null, JSONObject.put removes key "b", so the request
     * goes out without it.
     */
    String id = null;

    private Context mContext;
    /**
     * publishResults replaces this list as a whole and never changes it in place. It starts empty,
     * so getCount is 0 before the first search.
     */
    private List<DOClusters> resultList = new ArrayList<>();

    public ClusterAutoCompleteAdapter(Context context, String id) {
        this.mContext = context;
        // Sent to the server as parameter "b".
        this.id = id;
    }

    public int getCount() {
        return this.resultList.size();
    }

    public DOClusters getItem(int index) {
        return this.resultList.get(index);
    }

    /**
     * Ids are only positions, so the same cluster can get a different id after another search.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A recycled row is reused as it is; only text3 is rewritten, here with the cluster name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_item_block, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text3)).setText(getItem(position).ClusterName);
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With a null constraint the count stays 0, and publishResults keeps the previous
                // resultList.
                if (constraint != null) {
                    List<DOClusters> clusters = findClusters(constraint.toString(), ClusterAutoCompleteAdapter.this.id);
                    filterResults.values = clusters;
                    filterResults.count = clusters.size();
                }
                return filterResults;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero matches, which also covers a failed request, leave resultList unchanged;
                // the adapter only signals that its data is invalid.
                if (results == null || results.count <= 0) {
                    ClusterAutoCompleteAdapter.this.notifyDataSetInvalidated();
                    return;
                }
                // The unchecked cast holds because performFiltering stores only the
                // List<DOClusters> from findClusters in values.
                ClusterAutoCompleteAdapter.this.resultList = (List<DOClusters>) results.values;
                ClusterAutoCompleteAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Posts a form body with action=get-clusters, b=block id and q=typed text, and reads
     * {"clusters":[{cluster_id, cluster_name, block_id}]} from the first line of the reply. The
     * result is never null: a non-200 response or an exception yields the entries read so far.
     */
    private List<DOClusters> findClusters(String text, String id) {
        List<DOClusters> list = new ArrayList<>();
        try {
            URL url = new URL(PreferencesClass.SERVER_URL_DISTRICTS);
            JSONObject params = new JSONObject();
            params.put("action", "get-clusters");
            params.put("b", id);
            params.put("q", text);
            Log.e("params", params.toString());
            // Every filter pass opens a new connection. With 15 s for connecting and 15 s for
            // reading, a silent server can hold the filter thread for about 30 s before the catch
            // returns.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // For block 12 and the text "ram nagar", the body carries action=get-clusters, b=12
            // and q=ram+nagar joined by &, because URLEncoder turns the space into +.
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            // Only a 200 reply is parsed. Any other code returns the empty list without reading
            // the response.
            if (conn.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line is parsed, so the whole JSON object must arrive on one line.
                // An empty body gives null here and an empty list.
                String line = in.readLine();
                in.close();
                if (line != null) {
                    JSONArray jsonArray = new JSONObject(line).getJSONArray("clusters");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getString throws on a missing field, which ends the loop at that entry.
                        list.add(new DOClusters(obj.getString("cluster_id"), obj.getString("cluster_name"), obj.getString("block_id")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds an x-www-form-urlencoded body in params.keys() order, UTF-8 encoding each key and
     * value.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        // first puts & only between pairs: two pairs give a=1&b=2, and an object with no keys
        // gives an empty string.
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }
}
