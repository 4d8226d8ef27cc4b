/*
 * Binds an array of Comment objects to the ListView with id comments_list inside a given view,
 * through a CommentsListAdapter. The constructor stores the array and wires the list at once.
 * refresh later swaps in a new array by building a new adapter rather than changing the old one,
 * so the ListView shows the array most recently passed.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.CommentsListAdapter;
import com.daltelix.fitness.data.Comment;

public class CommentListHandler
{
    private Context mContext = null;
    private ListView mListView = null;
    private BaseAdapter mAdapter = null;

    private Comment[] comments = null;

    public CommentListHandler(Context c, View view, Comment[] comments)
    {
        mContext = c;
        this.comments = comments;
        initListView(view);
    }

    public void initListView(View view)
    {
        mListView = (ListView)view.findViewById(R.id.comments_list);
        mAdapter = new CommentsListAdapter(mContext, comments, mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the new array first, hands it to a new adapter, then asks the adapter to redraw.
     */
    public void refresh(Comment[] comments)
    {
        this.comments = comments;
        mAdapter = new CommentsListAdapter(mContext, comments, mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
