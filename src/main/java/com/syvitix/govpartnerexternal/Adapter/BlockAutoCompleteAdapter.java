/*
 * Suggests blocks for an autocomplete field by asking a server as the user types. The filter's
 * worker thread calls findBooks, which posts the typed text together with the district id given at
 * construction and parses the reply into DOBlocks. publishResults then swaps those into resultList
 * on the UI thread, and getView shows each block name. Empty or failed lookups keep the previous
 * suggestions and only invalidate the dropdown. getPostDataString form-encodes the request body.
 */
package com.syvitix.govpartnerexternal.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOBlocks;
import com.syvitix.govpartnerexternal.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private static final int MAX_RESULTS = 10;
    /**
     * District id sent as parameter "d" with every lookup. It is set once, in the constructor.
     */
    String id = null;

    private Context mContext;
    /**
     * Replaced as a whole by each non-empty result. It starts empty, so getCount is 0 before the
     * first lookup.
     */
    private List<DOBlocks> resultList = new ArrayList<>();

    public BlockAutoCompleteAdapter(Context context, String id) {
        this.mContext = context;
        this.id = id;
    }

    public int getCount() {
        return this.resultList.size();
    }

    public DOBlocks getItem(int index) {
        return this.resultList.get(index);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is, and a row is inflated only when none is
            // given. The string is the value of Context.LAYOUT_INFLATER_SERVICE.
            convertView = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.simple_item_block, parent, false);
        }
        Log.d("block", getItem(position).BlockName);
        ((TextView) convertView.findViewById(R.id.text3)).setText(getItem(position).BlockName);
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {
            // Runs on the filter's worker thread, which is why the blocking network call in
            // findBooks can happen here. A null constraint returns results with count 0.
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<DOBlocks> books = BlockAutoCompleteAdapter.this.findBooks(BlockAutoCompleteAdapter.this.mContext, constraint.toString(), BlockAutoCompleteAdapter.this.id);
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(books.toString());
                    Log.d("lisData", sb.toString());
                    filterResults.values = books;
                    filterResults.count = books.size();
                }
                return filterResults;
            }

            protected void publishResults(CharSequence contraint, FilterResults results) {
                // A null constraint, zero matches or a failed request all keep the old resultList
                // and only mark the data invalid.
                if (results == null || results.count <= 0) {
                    BlockAutoCompleteAdapter.this.notifyDataSetInvalidated();
                    return;
                }
                // results.values holds the list findBooks built for this query.
                BlockAutoCompleteAdapter.this.resultList = (List) results.values;
                BlockAutoCompleteAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Posts action=get-blocks, d and q as a form body with 15-second connect and read timeouts,
     * and returns the parsed blocks. Any exception returns an empty list, such as no network, bad
     * JSON or a missing field. So does any status other than 200.
     */
    private List<DOBlocks> findBooks(Context context, String bookTitle, String id) {
        List<DOBlocks> list;
        List<DOBlocks> arrayList = new ArrayList<>();
        try {
            URL url = new URL(PreferencesClass.SERVER_URL_DISTRICTS);
            JSONObject params = new JSONObject();
            params.put("action", "get-blocks");
            params.put("d", id);
            params.put("q", bookTitle);
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(params.toString());
            Log.e("params", sb.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            if (conn.getResponseCode() == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb2 = new StringBuffer("");
                // Only the first line of the body is read, so the reply has to be JSON on a single
                // line.
                String line = in.readLine();
                if (line != null) {
                    sb2.append(line);
                }
                in.close();
                if (sb2.toString().contains("failure") && sb2.toString().equalsIgnoreCase("")) {
                    list = arrayList;
                    return list;
                }
                JSONObject json = new JSONObject(sb2.toString());
                // getJSONArray throws when "blocks" is absent or not an array, and the catch turns
                // that into an empty list.
                JSONArray jsonArray = json.getJSONArray("blocks");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    list = arrayList;
                } else {
                    arrayList = new ArrayList<>(jsonArray.length());
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject obj_state = jsonArray.getJSONObject(i);
                        // Each entry needs block_id, block_name and district_id. If one key is
                        // missing, the whole lookup ends in the catch.
                        DOBlocks doblocks = new DOBlocks(obj_state.getString("block_id"), obj_state.getString("block_name"), obj_state.getString("district_id"));
                        arrayList.add(doblocks);
                        i++;
                    }
                    list = arrayList;
                }
            } else {
                list = arrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = arrayList;
        }
        return list;
    }

    /**
     * Builds a form-urlencoded body from the object's keys in the order the object yields them.
     * Each key and value is UTF-8 encoded, and pairs are joined with '&'. Example: action
     * "get-blocks", d "5" and q "new town" give action=get-blocks&d=5&q=new+town.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            // The flag keeps a '&' from appearing before the first pair.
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

    /**
     * Posts action=get-districts with p=1 through OkHttp on a background thread. It returns the
     * body text, or an empty string on a non-success status or an IOException.
     */
    private class getDistricts extends AsyncTask<String, String, String> {
        String SERVER = "";
        Context context;
        DBHelper dbHelper;
        OkHttpClient okHttpClient = new OkHttpClient();

        public getDistricts(Context context) {
            this.context = context;
            this.dbHelper = new DBHelper(context);
            this.SERVER = PreferencesClass.SERVER_URL_DISTRICTS;
        }

        protected String doInBackground(String... strings) {
            String responsedata = "";
            FormBody formBody = new FormBody.Builder().add("action", "get-districts").add("p", "1").build();
            Request request = new Request.Builder().url(this.SERVER).post(formBody).build();
            try {
                Response response = this.okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responsedata = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responsedata;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Parses the reply as a JSON object and only logs a stack trace if that fails; an
                // empty reply from a failed request ends up there too.
                new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
