/*
 * Stand-in for the custom-forms host (PreferencesClass.SERVER_URL_FORM_LIST and
 * SERVER_URL_FORM_PARAMETER_LIST): form_list and parameter_list, both bare JSON arrays. The forms,
 * each with its questions under "parameters", come from the store's "forms"; a form's form_data
 * are the responses the app uploaded, kept in the store's "form_responses".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FormsApi implements StubServer.Api {
    private final StubServer server;

    FormsApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        switch (path) {
            case "/cf/api/form_list/":
                return formList(String.valueOf(request.form.get("user_id")));
            case "/cf/api/parameter_list/":
                return parameterList(String.valueOf(request.form.get("form_id")));
            default:
                return null;
        }
    }

    private JSONArray formList(String user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray forms = server.table("forms");
        for (int i = 0; i < forms.length(); i++) {
            JSONObject form = new JSONObject(forms.getJSONObject(i).toString());
            form.remove("parameters");
            out.put(form.put("form_data", formData(form.getInt("form_id"), user)));
        }
        return out;
    }

    /**
     * The user's active uploaded responses to one form. A response is kept in the upload's shape
     * (form_id, frm_res_id, data[]{paramID, paramValID, paramValue}) or already in form_data's
     * (form, fdata_id, form_values[]); one without a user counts for every user.
     */
    private JSONArray formData(int formId, String user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray responses = server.table("form_responses");
        for (int i = 0; i < responses.length(); i++) {
            JSONObject r = responses.getJSONObject(i);
            boolean upload = r.has("data");
            if (r.optInt(upload ? "form_id" : "form") != formId || r.optInt("active", 1) == 0 || !r.optString("user", user).equals(user))
                continue;
            JSONArray values = new JSONArray();
            JSONArray data = r.optJSONArray(upload ? "data" : "form_values");
            for (int j = 0; data != null && j < data.length(); j++) {
                JSONObject d = data.getJSONObject(j);
                if (d.optInt("active", 1) == 0) continue;
                values.put(new JSONObject().put("parameter_id", d.optString(upload ? "paramID" : "parameter_id"))
                        .put("param_val_id", d.optString(upload ? "paramValID" : "param_val_id"))
                        .put("value", d.optString(upload ? "paramValue" : "value")));
            }
            out.put(new JSONObject().put("fdata_id", r.optInt(upload ? "frm_res_id" : "fdata_id")).put("form", formId)
                    .put("type_of_data", r.optInt("type_of_data")).put("frm_res_date", r.optString("frm_res_date"))
                    .put("form_values", values));
        }
        return out;
    }

    /** The form's questions in display order; the options go under both keys the app reads. */
    private JSONArray parameterList(String formId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray forms = server.table("forms");
        for (int i = 0; i < forms.length(); i++) {
            JSONObject form = forms.getJSONObject(i);
            if (!form.getString("form_id").equals(formId)) continue;
            JSONArray parameters = form.getJSONArray("parameters");
            for (int j = 0; j < parameters.length(); j++) {
                JSONObject p = new JSONObject(parameters.getJSONObject(j).toString());
                JSONArray options = p.has("parameter_values") ? p.getJSONArray("parameter_values") : new JSONArray();
                p.put("parameter_values", options).put("values", options)
                        .put("parent_id", p.has("parent_id") ? p.get("parent_id") : JSONObject.NULL)
                        .put("allow_multiple", p.optInt("allow_multiple"))
                        .put("mappings", new JSONArray().put(new JSONObject().put("form_id", form.getInt("form_id")).put("display_order", j + 1)));
                out.put(p);
            }
        }
        return out;
    }
}
