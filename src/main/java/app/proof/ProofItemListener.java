/*
 * Opens ForensicsDetailActivity for a tapped row of the evidence list. It passes the fragment's
 * fileType and the row's fix_id.
 */
package app.proof;

import android.content.Intent;

import com.renbevex.czy.entity.ProofListData;
import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.ui.activityproof.ProofListFragment;
import com.renbevex.czy.ui.adapter.ProofAdapter;

/**
 * 证据项监听
 */
public class ProofItemListener implements ProofAdapter.OnProofActionListener {

    public final ProofListFragment fragment;
    
    public ProofItemListener(ProofListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openDetail(ProofListData.DataBean.ProofBean item, int position) {
        Intent intent = new Intent(fragment.getContext(), ForensicsDetailActivity.class);
        // The type is forwarded from the list fragment, so the detail screen matches the kind of
        // evidence being browsed.
        intent.putExtra("FORENSICS_TYPE", fragment.fileType);
        intent.putExtra("fix_id", item.getFix_id());
        fragment.startActivity(intent);
    }
}
