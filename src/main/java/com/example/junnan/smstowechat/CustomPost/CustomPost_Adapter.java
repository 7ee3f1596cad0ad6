/*
 * Shows custom post settings as rows of three kinds, picked by each item's type string: "0" is a
 * top row with a URL field, "1" is a group title, and any other value is a key/value row with a
 * delete icon. Editing the URL writes Const.CUSTOM_URL and stores it under "CUSTOM_URL" on every
 * change. Deleting a row removes its key from Const.hashMap_header when the type is "2", or from
 * Const.hashMap_body when it is "3". It then calls RefreshList on the owning
 * ModeSettings_Activity.
 */
package com.example.junnan.smstowechat.CustomPost;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Setting.ModeSettings_Activity;
import com.example.junnan.xiaozhuanfa.R;

import java.util.ArrayList;

public class CustomPost_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this with the caller's list; the adapter reads it but never edits
     * it.
     */
    public ArrayList<single_post_Info> datas = new ArrayList<>();

    public int VIEW_TOP = 0;
    public int VIEW_TITLE = 1;
    public int VIEW_CONTENT = 2;
    /**
     * Typed as the activity rather than a plain Context because delete clicks call its
     * RefreshList.
     */
    public ModeSettings_Activity mcontent;

    public CustomPost_Adapter(ModeSettings_Activity context,ArrayList<single_post_Info> data)
    {
        mcontent = context;
        datas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        if(viewType==VIEW_TOP)
        {
            //顶部
            View view = View.inflate(parent.getContext(),  R.layout.custompost_item_top,null );
            holder = new ViewHolder_top(view);
        }
        else if(viewType==VIEW_TITLE)
        {
            //标题
            View view = View.inflate(parent.getContext(),  R.layout.custompost_item_title,null );
            holder = new ViewHolder_title(view);
        }
        else
        {
            //内容
            View view = View.inflate(parent.getContext(),  R.layout.custompost_item,null );
            holder = new ViewHolder_content(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final single_post_Info data = datas.get(position);

        if(holder instanceof ViewHolder_top)
        {
            final ViewHolder_top viewHolder = (ViewHolder_top) holder;

            // When the saved URL is empty, the field keeps its current text instead of being set
            // to empty.
            if(!TextUtils.isEmpty(Const.CUSTOM_URL))
                viewHolder.url_edit.setText(Const.CUSTOM_URL);

            // A rebound row drops the watcher of its last binding, so each edit is saved once.
            viewHolder.url_edit.removeTextChangedListener(viewHolder.watcher);
            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke saves the whole field, so the stored "CUSTOM_URL" value
                    // follows the field exactly, including when it is cleared.
                    Const.CUSTOM_URL = viewHolder.url_edit.getText().toString();
                    GlobalData.SetSharedData("CUSTOM_URL",Const.CUSTOM_URL);
                }
            };
            viewHolder.url_edit.addTextChangedListener(viewHolder.watcher);
        }

        if(holder instanceof ViewHolder_title)
        {
            ViewHolder_title viewHolder = (ViewHolder_title) holder;
            viewHolder.typename_text.setText(data.typename);
        }

        if(holder instanceof ViewHolder_content)
        {
            ViewHolder_content viewHolder = (ViewHolder_content) holder;
            viewHolder.key.setText(data.key);
            viewHolder.value.setText(data.value);

            // Attaches the bound item to the row view, so code that holds only the view can reach
            // the item through getTag.
            viewHolder.view.setTag(data);

            // A new listener is set on each bind and captures that bind's data, so a recycled row
            // deletes the item it now shows.
            viewHolder.del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type decides which map holds the key. For example, a type "3" row with
                    // key "k" is removed only from hashMap_body, even if hashMap_header also has
                    // "k". Rows of other types only trigger the refresh.
                    if("2".equals(data.type)&& Const.hashMap_header.containsKey(data.key))
                    {
                        Const.hashMap_header.remove(data.key);
                    }

                    if("3".equals(data.type)&&Const.hashMap_body.containsKey(data.key))
                    {
                        Const.hashMap_body.remove(data.key);
                    }

                    //刷新
                    mcontent.RefreshList();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        single_post_Info accessory= datas.get(position);

        // Worked example: types "0" and "1" give VIEW_TOP and VIEW_TITLE, and "2", "3" or a null
        // type all fall through to VIEW_CONTENT, since "0".equals(null) is false.
        return "0".equals(accessory.type)?VIEW_TOP:("1".equals(accessory.type)?VIEW_TITLE:VIEW_CONTENT);
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public static class ViewHolder_top extends RecyclerView.ViewHolder
    {
        public View view;
        public EditText url_edit;
        /**
         * Holds the watcher from the last bind, so the next bind can remove it before adding a new
         * one.
         */
        public TextWatcher watcher;

        public ViewHolder_top(View itemView)
        {
            super(itemView);
            view = itemView;
            url_edit = (EditText) itemView.findViewById(R.id.url_edit);
        }
    }

    public static class ViewHolder_title extends RecyclerView.ViewHolder
    {
        public View view;
        public TextView typename_text;

        public ViewHolder_title(View itemView)
        {
            super(itemView);
            view = itemView;
            typename_text = (TextView) itemView.findViewById(R.id.typename_text);
        }
    }

    public static class ViewHolder_content extends RecyclerView.ViewHolder
    {
        public View view;
        public ImageView del_img;
        public TextView key;
        public TextView value;

        public ViewHolder_content(View itemView)
        {
            super(itemView);
            view = itemView;

            key = (TextView) itemView.findViewById(R.id.key);
            value = (TextView) itemView.findViewById(R.id.value);
            del_img = (ImageView) itemView.findViewById(R.id.del_img);
        }
    }
}
