/*
 * Evidence tab. onCreateView inflates the layout, applies status bar styling around the top
 * layout, and registers this fragment as the click listener on the explain text and three rows.
 * onClick then opens the explanation screen, the evidence list or the deleted list, depending on
 * the view id.
 */
package com.renbevex.czy.ui.homefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaeger.library.StatusBarUtil;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activityforensics.ForensicsExplainActivity;
import com.renbevex.czy.ui.activityproof.DeleteListActivity;
import com.renbevex.czy.ui.activityproof.ProofListActivity;
import com.renbevex.czy.ui.base.BaseFragment;
import com.norlalin.easy.R;

public class ProofFragment extends BaseFragment implements View.OnClickListener{
    public View rootView;
    public MainActivity mainActivity;
    public LinearLayout topLayout,myEvidenceLayout,evidenceCzLayout,evidenceDeleteLayout;
    public TextView explainText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, since the cast throws otherwise; onCreateView passes it
        // to the status bar helper.
        mainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_proof, container, false);
        topLayout = rootView.findViewById(R.id.layout_top);
        explainText = rootView.findViewById(R.id.tv_explain);
        myEvidenceLayout = rootView.findViewById(R.id.layout_evidence_my);
        evidenceCzLayout = rootView.findViewById(R.id.layout_evidence_cz);
        evidenceDeleteLayout = rootView.findViewById(R.id.layout_evidence_delete);
        StatusBarUtil.setTranslucentForImageView(mainActivity,0,topLayout);
        explainText.setOnClickListener(this);
        myEvidenceLayout.setOnClickListener(this);
        evidenceCzLayout.setOnClickListener(this);
        evidenceDeleteLayout.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Each matched id starts one screen with a fresh Intent. evidenceCzLayout has a listener
        // but no case here, so its taps fall to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_explain:
                startActivity(new Intent(getContext(), ForensicsExplainActivity.class));
                break;
            case R.id.layout_evidence_my:
                startActivity(new Intent(getContext(), ProofListActivity.class));
                break;
            case R.id.layout_evidence_delete:
                startActivity(new Intent(getContext(), DeleteListActivity.class));
                break;
            default:
        }
    }

}
