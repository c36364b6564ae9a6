/*
 * Gson type token for List<EnclosureFormModel.InfoData>, keeping the element type for
 * deserialization; the activity argument is ignored.
 */
package app.forensics;

import com.google.gson.reflect.TypeToken;
import com.renbevex.czy.entity.EnclosureFormModel;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;

import java.util.List;

public class EnclosureInfoListToken extends TypeToken<List<EnclosureFormModel.InfoData>> {
    public EnclosureInfoListToken(IxbelioActivity activity) {}
}
