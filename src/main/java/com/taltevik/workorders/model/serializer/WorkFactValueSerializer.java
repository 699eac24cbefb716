/*
 * Turns a WorkFact.Value into JSON by taking Gson's plain field tree and then reshaping it by
 * value type. Numeric values have their string value rewritten as a JSON number. Values with both
 * an id and a type are mapped to a table through DataProcessor.GetTable; for the message and
 * transfer tables, the id and type fields are replaced by the linked object, keyed under the type
 * string. Any other value is returned as the plain tree.
 */
package com.taltevik.workorders.model.serializer;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.DataProcessor;

import java.lang.reflect.Type;

public class WorkFactValueSerializer implements JsonSerializer<WorkFact.Value> {

    @Override
    public JsonElement serialize(WorkFact.Value src, Type typeOfSrc, JsonSerializationContext context) {
        // A fresh Gson has none of the app's registered adapters, so toJsonTree gives the default
        // field tree and does not call back into this serializer.
        final Gson gson = new GsonBuilder().create();
        JsonObject object = (JsonObject) gson.toJsonTree(src);

        if (TextUtils.equals(src.getType(), WorkFact.Value.Type.numeric.toString())) {
            object.remove("value");
            // Double.valueOf parses the stored string, so "2.50" is written as the number 2.5; a
            // null or non-numeric string throws here.
            object.addProperty("value", Double.valueOf(src.getValue()));
        } else if (!TextUtils.isEmpty(src.getId()) && !TextUtils.isEmpty(src.getType())) {
            final Uri uri = DataProcessor.GetTable(src.getType());

            if (GranularDatabase.Message.CONTENT_URI.equals(uri)) {
                object.remove("id");
                object.remove("type");
                // For a type string t, the output becomes {..., t: {message fields}} in place of
                // the id and type pair.
                object.add(src.getType(), gson.toJsonTree(src.getWorkOrderMessage()));
            } else if (GranularDatabase.Transfer2.CONTENT_URI.equals(uri)) {
                object.remove("id");
                object.remove("type");
                object.add(src.getType(), gson.toJsonTree(src.getGenericTransfer()));

                if (src.getGenericTransfer() != null) {
                    if (!"input.application".equals(src.getGenericTransfer().getContext())) {
                        // Other transfers carry their transfer group member and group.
                        object.add("transfer_group_member", gson.toJsonTree(src.getTransfer().getTransferGroupMember()));
                        object.add("transfer_group", gson.toJsonTree(src.getTransfer().getTransferGroupMember().getTransferGroup()));
                    } else {
                        // "input.application"
                        // These "proxies" have some other object underneath.
                        final InputApplicationTransfer inputApplicationTransfer = src.getInputApplicationTransfer();
                        if (inputApplicationTransfer != null) {
                            final GenericInput input = inputApplicationTransfer.getGenericInput();
                            // The generic input is added only when an InputApplicationTransfer is
                            // attached, keyed by the name of its input type.
                            object.add(inputApplicationTransfer.getInputType().toString(), gson.toJsonTree(input));
                        }
                    }
                }
            }
        }

        return object;
    }
}
