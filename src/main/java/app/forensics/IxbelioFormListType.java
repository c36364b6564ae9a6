package app.forensics;

import com.google.gson.reflect.TypeToken;
import com.renbevex.czy.entity.IxbelioFormBean;
import com.renbevex.czy.ui.activityforensics.IxbelioFormActivity;

import java.util.List;

/**
 * IxbelioFormBean列表的Gson类型
 */

public class IxbelioFormListType extends TypeToken<List<IxbelioFormBean>> {
    /**
     * The TypeToken subclass carries List<IxbelioFormBean> for Gson; the activity argument is
     * not stored.
     */
    public IxbelioFormListType(IxbelioFormActivity ixbelioFormActivity) {
    }
}
