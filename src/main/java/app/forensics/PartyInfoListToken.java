/*
 * Gson type token for List<PartyInfoBean>, keeping the element type for deserialization; the
 * activity argument is ignored.
 */
package app.forensics;

import com.google.gson.reflect.TypeToken;
import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;

import java.util.List;

public class PartyInfoListToken extends TypeToken<List<PartyInfoBean>>{
    public PartyInfoListToken(IxbelioActivity activity) {}
}
