/*
 * Shows a FixedMessageLayout filled with a list of FixedBean items and a height. newInstance puts
 * both into the arguments, onCreate reads them back, and onActivityCreated passes them to the view
 * built in onCreateView.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.bean.FixedBean;
import cn.brivarix.live.ui.widget.FixedMessageLayout;

import java.util.ArrayList;

public class FixedItemFragment extends Fragment {

    private ArrayList<FixedBean> beans;
    private int fixedHeight;
    private FixedMessageLayout fixedView;

    /**
     * The keys used here must match those in readArguments.
     */
    public static FixedItemFragment newInstance(ArrayList<FixedBean> beans, int height) {
        Bundle args = new Bundle();
        args.putSerializable("FIXED_BEAN", beans);
        args.putInt("FIXED_HEIGHT", height);
        FixedItemFragment fragment = new FixedItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fixedView = new FixedMessageLayout(getContext());
        return fixedView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The cast is unchecked. With no arguments, beans stays null and fixedHeight stays 0.
            // The default of 1000 applies only when arguments exist but lack the height key.
            beans = (ArrayList<FixedBean>) args.getSerializable("FIXED_BEAN");
            fixedHeight = args.getInt("FIXED_HEIGHT", 1000);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so fixedView is already set here.
        fixedView.addItem(beans, fixedHeight);
    }
}
