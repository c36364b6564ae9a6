/*
 * Opens ForensicsDetailActivity when a row of the deleted-items list is tapped. It passes the
 * fragment's fileType and the row's fix_id as extras.
 */
package app.proof;

import android.content.Intent;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.ui.activityproof.DeleteListFragment;
import com.renbevex.czy.ui.adapter.DeleteAdapter;

/**
 * 已删除列表项监听
 */
public class DeleteListItemListener implements DeleteAdapter.DeleteItemListener {

    public final DeleteListFragment fragment;
    
    public DeleteListItemListener(DeleteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteListener(ProofListData.DataBean.ProofBean item, int position) {
        Intent intent = new Intent(fragment.getContext(), ForensicsDetailActivity.class);
        // The detail screen gets the same type as the list it was opened from, so this one
        // listener serves whatever fileType the fragment holds.
        intent.putExtra("FORENSICS_TYPE", fragment.fileType);
        intent.putExtra("fix_id", item.getFix_id());
        fragment.startActivity(intent);
    }
}
