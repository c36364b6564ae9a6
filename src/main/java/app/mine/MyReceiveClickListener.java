/*
 * Routes the two actions of a row in the received-matters list. The primary action opens
 * IxbelioActivity for that row's uuid. The secondary action opens FaceLoginActivity, flagged for
 * authentication, and waits for its result.
 */
package app.mine;

import android.content.Intent;

import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.IxbelioFormModel;
import com.renbevex.czy.ui.activityforensics.IxbelioActivity;
import com.renbevex.czy.ui.activitymy.MyReceiveIxbelioFragment;
import com.renbevex.czy.ui.adapter.MyIxbelioAdapter;

/**
 * 我收到的公证点击监听
 */
public class MyReceiveClickListener implements MyIxbelioAdapter.OnMatterActionListener {

    public final MyReceiveIxbelioFragment fragment;
    
    public MyReceiveClickListener(MyReceiveIxbelioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrimaryAction(IxbelioFormModel.InfoData.MattersFormBean item, int position) {
        // The context comes from the fragment's hostActivity, but the launch goes through the
        // fragment itself.
        Intent intent = new Intent(fragment.hostActivity, IxbelioActivity.class);
        intent.putExtra("apply_uuid", item.getUuid());
        fragment.startActivity(intent);
    }

    @Override
    public void onSecondaryAction(IxbelioFormModel.InfoData.MattersFormBean item, int position) {
        //身份认证
        Intent intent = new Intent(fragment.hostActivity, FaceLoginActivity.class);
        // The flag's value is the same string as its key.
        intent.putExtra("isAuthentication", "isAuthentication");
        intent.putExtra("apply_uuid", item.getUuid());
        // Because this starts through the fragment, the result goes to the fragment's
        // onActivityResult with request code 105, which that handler must match to react to this
        // verification.
        fragment.startActivityForResult(intent, 105);
    }
}
