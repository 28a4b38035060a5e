/*
 * Shows a merchant's comments in a paged, pull-to-refresh list fed by MerchantCommentsPresenter.
 * setupList reads the merchant id from the arguments, requests page 1 and wires up the adapter.
 * The refresh and load-more listeners set page and refreshing before they ask for more. The
 * presenter answers through onSuccess, which sets the no-more flag and replaces or appends rows,
 * and through onError or onComplete, which both stop the refresh indicator. The presenter is
 * released in onDestroyView.
 */
package com.solsavel.ifooddelivery.logic.ui.store.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavel.ifooddelivery.R;
import com.solsavel.ifooddelivery.application.ui.view.CustomToast;
import com.solsavel.ifooddelivery.logic.biz.merchant.MerchantCommentsPresenter;
import com.solsavel.ifooddelivery.logic.data.store.CommentEntity;
import com.solsavel.ifooddelivery.logic.ui.store.adapter.CommentAdapter;
import com.solsavel.ifooddelivery.logic.ui.store.interfaces.MerchantCommentsInterface;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.decoration.ListDividerDecoration;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.layoutmanager.LinearLayoutManager;
import com.solsavel.ifooddelivery.logic.ui.store.widget.customrecyclerview.autoloadrecyclerview.view.AutoLoadRecyclerView;
import com.solsavel.ifooddelivery.snpublic.utils.StringKeys;

import java.util.ArrayList;

public class CommentListFragment extends Fragment implements MerchantCommentsInterface {
    private static final String TAG = "CommentListFragment";
    private AutoLoadRecyclerView recyclerView;
    private CommentAdapter adapter;
    private String merchantId;

    /**
     * The 1-based page last requested. onSuccess multiplies it by pageSize to decide whether more
     * pages remain.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True only for pull-to-refresh loads, and it tells onSuccess to drop the existing rows before
     * adding the new page. A load-more sets it back to false.
     */
    private boolean refreshing = false;
    private ArrayList<CommentEntity.CommentDetail> comments;
    private int total = 0;
    private MerchantCommentsPresenter loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because setupList configures the recycler view that initViews
        // looks up.
        initViews();
        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter created in setupList before the view is torn down.
        loader.onDestroy();
        super.onDestroyView();
    }

    private void initViews() {
        recyclerView = getView().findViewById(R.id.evaluate_list);
    }

    private void setupList() {
        merchantId = getArguments().getString(StringKeys.accessor.getIdKey());
        loader = new MerchantCommentsPresenter(this);
        page = 1;
        loader.loadComments(merchantId, page, pageSize);
        comments = new ArrayList<>();
        adapter = new CommentAdapter(getContext(), comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager());
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.color.divide_line_gray));

        recyclerView.setOnRefreshListener(() -> {
            page = 1;
            refreshing = true;
            loader.loadComments(merchantId, page, pageSize);
        });

        // The list asks for the page after the rows it holds, so a page that failed is asked for
        // again.
        recyclerView.setOnLoadListener(index -> {
            page = index;
            refreshing = false;
            loader.loadComments(merchantId, page, pageSize);
        });

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(String message) {
        CustomToast.Companion.make(getContext(), R.string.network_error, R.drawable.ic_attention).show();
        // A failure stops refreshing the same way onComplete does, after showing the network-error
        // toast.
        recyclerView.stopRefreshing();
        recyclerView.setPageSize(pageSize);
    }

    @Override
    public void onComplete() {
        recyclerView.stopRefreshing();
        recyclerView.setPageSize(pageSize);
    }

    @Override
    public void onSuccess(CommentEntity commentEntity) {
        // Example with pageSize 10 and count 25: page 2 gives 20 < 25, so more pages remain. Page
        // 3 gives 30 >= 25, so loading more stops.
        total = Integer.valueOf(commentEntity.getCount());
        if(page * pageSize >= total){
            recyclerView.setNoMore(true);
        }else{
            recyclerView.setNoMore(false);
        }

        // A refresh resets page to 1, so its result replaces the list instead of being appended to
        // it.
        if(refreshing){
            comments.clear();
        }
        comments.addAll(commentEntity.getList());
        adapter.notifyDataSetChanged();

    }
}
