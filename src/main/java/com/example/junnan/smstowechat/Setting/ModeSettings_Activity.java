/*
 * Lets the user choose how incoming messages are forwarded, save that mode's settings, and send a
 * test message through it. The mode is the shared string Const.TYPE, from "1" to "5".
 * showModeDialog writes it, and RefreshType shows the matching panel. The key field's watcher and
 * each dialog write every setting both to a Const field and to GlobalData storage under a
 * same-named key. The test button calls PostTest, which starts an AsyncTask chosen by the mode: a
 * form post for modes 1 and 2, a JSON post for mode 4, JavaMail SMTP for mode 3, and a templated
 * form post for mode 5 built from Const.hashMap_body and Const.hashMap_header, which
 * showContentDialog fills and RefreshList turns into list rows and saved JSON.
 */
package com.example.junnan.smstowechat.Setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.junnan.smstowechat.CustomPost.CustomPost_Adapter;
import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.DingDing.single_markdown_Info;
import com.example.junnan.smstowechat.Email.EmailMessage;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen whose state lives in static Const fields rather than in the activity, so every
 * screen refresh re-reads Const and every edit writes straight back to it and to storage.
 */
public class ModeSettings_Activity extends AppCompatActivity {

    private ImageView back_img;
    /**
     * shuoming_text and biaoti_text receive per-mode string resources in RefreshType, and
     * biaoti_text also gets LinkMovementMethod there; a click on ceshi_text runs the test send.
     */
    private TextView shuoming_text,biaoti_text,ceshi_text;
    /**
     * One input shared by modes 1, 2 and 4; its watcher stores the text into KEY, CHAT_ID or
     * ACCESS_TOKEN depending on the mode at the moment of editing, so the same field edits a
     * different setting per mode.
     */
    private EditText key_edit;

    /**
     * Panels toggled by RefreshType: server_l for the key-based modes 1, 2 and 4, mail_l for mode
     * 3 and custom_l for mode 5; fuwuqi_l, sendmail_l and tomail_l are rows in the mail panel that
     * open the server, sender and recipient dialogs.
     */
    private LinearLayout server_l,mail_l,fuwuqi_l,sendmail_l,tomail_l,custom_l;
    public TextView mode_text;
    /**
     * Labels for the saved mail server name, sender and recipient; RefreshType puts a "点击设置"
     * prompt in any whose Const value is empty.
     */
    private TextView fuwuqi_text,sendmail_text,tomail_text;
    /**
     * RefreshType shows pz_r for modes 1 to 4 and add_r only for mode 5, where add_r opens the
     * header-or-body picker.
     */
    public RelativeLayout mode_r,pz_r,add_r;


    /**
     * Kept in a field so onPause can cancel a running mail test; the HTTP tasks in PostTest are
     * held only in local variables.
     */
    public SendEmailAsyncTask SendMail;
    /**
     * Return codes of SendEmailAsyncTask.doInBackground, compared in its onPostExecute to pick the
     * success or error dialog.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILE = 0;
    /**
     * SMTP hosts chosen in showServicerDialog; only HOST_QQ also gets port 587 set in the mail
     * task.
     */
    private static final String HOST_QQ = "smtp.qq.com";
    private static final String HOST_163 = "smtp.163.com";
    private static final String HOST_126 = "smtp.126.com";

    /**
     * Loading dialog built anew by each showProgressDialog call for the mail test and dismissed by
     * closeProgressDialog.
     */
    public Dialog progressDialog; // 请求数据时的进度的
    //自定义部分
    private RecyclerView headers_recyler;
    private CustomPost_Adapter customPost_adapter;
    /**
     * Rows of the custom-post list; RefreshList clears and refills this same list object, which
     * was passed to the adapter, and then notifies the adapter.
     */
    private ArrayList<single_post_Info> PostData = new ArrayList<>();
    /**
     * Values passed to showContentDialog: TYPE_HEADER leads to an entry of type "2" in
     * hashMap_header, TYPE_BODY to type "3" in hashMap_body.
     */
    private int TYPE_HEADER = 0;//头部
    private int TYPE_BODY = 1;  //内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modesettings_activity);

        back_img = (ImageView) findViewById(R.id.fanhui_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shuoming_text = (TextView) findViewById(R.id.shuoming_text);
        biaoti_text= (TextView) findViewById(R.id.biaoti_text);
        ceshi_text = (TextView) findViewById(R.id.ceshi_text);
        key_edit = (EditText) findViewById(R.id.key_edit);
        server_l = (LinearLayout) findViewById(R.id.server_l);
        mail_l = (LinearLayout) findViewById(R.id.mail_l);
        fuwuqi_l = (LinearLayout) findViewById(R.id.fuwuqi_l);
        fuwuqi_text = (TextView) findViewById(R.id.fuwuqi_text);
        custom_l = (LinearLayout) findViewById(R.id.custom_l);
        sendmail_text = (TextView) findViewById(R.id.sendmail_text);
        sendmail_l = (LinearLayout) findViewById(R.id.sendmail_l);
        tomail_text = (TextView) findViewById(R.id.tomail_text);
        tomail_l = (LinearLayout) findViewById(R.id.tomail_l);
        pz_r = (RelativeLayout) findViewById(R.id.pz_r);
        add_r = (RelativeLayout) findViewById(R.id.add_r);

        mode_r= (RelativeLayout) findViewById(R.id.mode_r);
        mode_text= (TextView) findViewById(R.id.mode_text);
        // Opens the mode picker, whose click handler saves the chosen TYPE and redraws the panels
        // through RefreshType.
        mode_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModeDialog();
            }
        });


        tomail_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToAccountDialog();
            }
        });
        sendmail_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccountDialog();
            }
        });
        fuwuqi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServicerDialog();
            }
        });

        // Reachable only in mode 5, the one mode where add_r is visible; leads to a header-or-body
        // choice and then a key/value dialog.
        add_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostDialog();
            }
        });





        // Saves on every keystroke, with no separate save step; which setting gets the text is
        // decided by Const.TYPE when the edit happens.
        key_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Modes 3 and 5 have no case, so typing then changes nothing. RefreshType fills
                // this field with setText, which fires this watcher, so loading a key-based mode
                // re-saves the value it just loaded under that same mode.
                switch (Integer.valueOf(Const.TYPE)){
                    case 1:
                        Const.KEY = key_edit.getText().toString();
                        GlobalData.SetSharedData("KEY",Const.KEY);
                        break;
                    case 2:
                        Const.CHAT_ID = key_edit.getText().toString();
                        GlobalData.SetSharedData("CHAT_ID",Const.CHAT_ID);
                        break;
                    case 4:
                        Const.ACCESS_TOKEN = key_edit.getText().toString();
                        GlobalData.SetSharedData("ACCESS_TOKEN",Const.ACCESS_TOKEN);
                        break;
                }
            }
        });



        // Checks the required input for the current mode, starts the background send through
        // PostTest, and for every mode but mail shows a confirmation at once, without waiting for
        // the request to finish.
        ceshi_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String message="";

                // The emptiness checks read key_edit for modes 1, 2 and 4, but Const.CUSTOM_URL
                // for mode 5; mode 3 has no check here and leaves message empty.
                if("1".equals(Const.TYPE)){
                    message="请检查您的微信是否收到来自『方糖』的消息！";
                    if(TextUtils.isEmpty(key_edit.getText())){
                        Tools.ShowToast("内容不能为空！");
                        return;
                    }
                }

                if("2".equals(Const.TYPE)){
                    message="请检查您的Telegram是否收到来自『小转发』的消息 ";
                    if(TextUtils.isEmpty(key_edit.getText())){
                        Tools.ShowToast("内容不能为空！");
                        return;
                    }
                }
                if("4".equals(Const.TYPE)){
                    message="请检查您的钉钉是否收到来自机器人的消息 ";
                    if(TextUtils.isEmpty(key_edit.getText())){
                        Tools.ShowToast("内容不能为空！");
                        return;
                    }
                }

                if("5".equals(Const.TYPE)){
                    message="请检查您的自定义接口是否收到消息 ";
                    if(TextUtils.isEmpty(Const.CUSTOM_URL)){
                        Tools.ShowToast("请填写您的URL！");
                        return;
                    }
                }


                // Reached only when the check for the current mode passed; the send runs on an
                // AsyncTask, so this call returns before any network work is done.
                PostTest();



                // Mail reports its own result from SendEmailAsyncTask.onPostExecute, so this
                // dialog is skipped for it. The time is appended unpadded, so at 14:05 the text
                // ends in "14:5".
                if(!"3".equals(Const.TYPE)){
                    Calendar cal=Calendar.getInstance();
                    int hour=cal.get(Calendar.HOUR_OF_DAY);
                    int min=cal.get(Calendar.MINUTE);
                    new AlertDialog.Builder(ModeSettings_Activity.this)
                            .setMessage(message
                                    +hour+":"+ min
                            )
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Sends the SCKEY_SUCCESS broadcast with an empty Bundle once
                                    // the user confirms; a successful mail test sends the same
                                    // broadcast.
                                    Tools.SendBroadCast(ModeSettings_Activity.this,"SCKEY_SUCCESS",new Bundle());
                                }
                            })
                            .show();
                }

            }

        });



        // InitCustom creates the adapter that RefreshList notifies, so it must come before any
        // RefreshList call, including those made from the content dialog.
        InitCustom();
        // Applies the saved mode to the panels and prefills key_edit, which also triggers the text
        // watcher.
        RefreshType();

    }


//自定义模式部分
    private void InitCustom(){
        // Lays the custom-post rows out as a vertical list and builds the first set of rows from
        // the saved maps.
        headers_recyler = (RecyclerView) findViewById(R.id.headers_recyler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        headers_recyler.setLayoutManager(layoutManager);
        customPost_adapter = new CustomPost_Adapter(this,PostData);
        headers_recyler.setAdapter(customPost_adapter);
        RefreshList();
    }

    /**
     * Collects one key/value pair. Pressing OK with either field empty closes the dialog and saves
     * nothing. Because the maps are keyed by data.key, a pair whose key already exists replaces
     * the old entry.
     */
    private void showContentDialog(final int Type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_postcontent, null, false);
        builder.setView(view);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        if(Type==TYPE_BODY)
            dialog_title.setText("Add Body");
        else
            dialog_title.setText("Add Header");

        final EditText textKey = (EditText) view.findViewById(R.id.editText_key);
        final EditText textValue = (EditText) view.findViewById(R.id.editText_value);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!TextUtils.isEmpty(textKey.getText())&&!TextUtils.isEmpty(textValue.getText())){
                    single_post_Info data=new single_post_Info();
                    data.key=textKey.getText().toString();
                    data.value=textValue.getText().toString();
                    // Type "2" marks a header row and "3" a body row; RefreshList adds these
                    // objects to the list unchanged.
                    if(Type==TYPE_HEADER){
                        data.type="2";
                        Const.hashMap_header.put(data.key,data);
                    }
                    else{
                        data.type="3";
                        Const.hashMap_body.put(data.key,data);
                    }

                    // Rebuilds the rows and re-saves CUSTOM_DATA, so the new entry is stored as
                    // soon as it is confirmed.
                    RefreshList();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Rebuilds the rows in a fixed order: an "Url" title row of type "1", a url row of type "0",
     * then a "Body" title and the body entries if hashMap_body is not empty, then a "Headers"
     * title and the header entries if hashMap_header is not empty. With one body entry and no
     * headers this gives four rows. Every row, title rows included, is then turned into JSON
     * through toJsonObject, and the array is stored as CUSTOM_DATA.
     */
    public void RefreshList(){
        PostData.clear();
        single_post_Info title_url = new single_post_Info();
        title_url.type="1";
        title_url.typename="Url";
        single_post_Info url = new single_post_Info();
        url.type="0";

        PostData.add(title_url);
        PostData.add(url);

        if(Const.hashMap_body.size()>0){
            single_post_Info title_body = new single_post_Info();
            title_body.type="1";
            title_body.typename="Body";
            PostData.add(title_body);
            // Entries within a section follow the map's own iteration order, not the order in
            // which they were added through the dialog.
            Iterator<Map.Entry<String, single_post_Info>> Hash = Const.hashMap_body.entrySet().iterator();
            while (Hash.hasNext()) {
                Map.Entry<String, single_post_Info> entry = Hash.next();
                PostData.add(entry.getValue());
            }
        }
        if(Const.hashMap_header.size()>0){
            single_post_Info title_header = new single_post_Info();
            title_header.type="1";
            title_header.typename="Headers";
            PostData.add(title_header);

            Iterator<Map.Entry<String, single_post_Info>> Hash = Const.hashMap_header.entrySet().iterator();
            while (Hash.hasNext()) {
                Map.Entry<String, single_post_Info> entry = Hash.next();
                PostData.add(entry.getValue());
            }
        }
        // The JSON below is built from the same PostData rows the adapter now shows, so the list
        // and the saved CUSTOM_DATA match.
        customPost_adapter.notifyDataSetChanged();

        JSONArray jsonArray = new JSONArray();
        for(int i=0;i<PostData.size();i++){
            JSONObject jsonObject = PostData.get(i).toJsonObject();
            jsonArray.put(jsonObject);
        }
        Const.CUSTOM_DATA = jsonArray.toString();
        GlobalData.SetSharedData("CUSTOM_DATA",Const.CUSTOM_DATA);
    }

    /**
     * The chosen item closes this dialog and opens showContentDialog with the matching TYPE_
     * value; a tap elsewhere in the view does nothing.
     */
    private void showPostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_postdata, null, false);
        builder.setView(view);
        // builder.show() returns the dialog it shows, and the click handler keeps that reference
        // so it can cancel the dialog.
        final AlertDialog dialog = builder.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.text_header:
                        showContentDialog(TYPE_HEADER);
                        dialog.cancel();
                        break;
                    case R.id.text_body:
                        showContentDialog(TYPE_BODY);
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };
        initPostDialogView(onClickListener, view);
    }



    /**
     * Wires both choices to the shared handler and returns the same view it was given.
     */
    private View initPostDialogView(View.OnClickListener onClickListener, View view) {
        TextView text_header = (TextView) view.findViewById(R.id.text_header);
        TextView text_body = (TextView) view.findViewById(R.id.text_body);
        text_header.setOnClickListener(onClickListener);
        text_body.setOnClickListener(onClickListener);
        return view;
    }





    /**
     * Each row sets TYPE: server_l gives "1", telegram_l "2", mail_l "3", dingding_l "4" and
     * custom_l "5". These ids are looked up in the dialog layout, not among the activity's panels
     * of the same names.
     */
    private void showModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mode, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.server_l:
                        Const.TYPE ="1";
                        dialog.cancel();
                        break;
                    case R.id.mail_l:
                        Const.TYPE ="3";
                        dialog.cancel();
                        break;
                    case R.id.dingding_l:
                        Const.TYPE ="4";
                        dialog.cancel();
                        break;
                    case R.id.telegram_l:
                        Const.TYPE ="2";
                        dialog.cancel();
                        break;
                    case R.id.custom_l:
                        Const.TYPE ="5";
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
                // Runs after the switch for any click that reaches this handler, saving TYPE and
                // redrawing the panels for it.
                GlobalData.SetSharedData("TYPE",Const.TYPE);
                RefreshType();
            }
        };
        initModeDialogView(onClickListener, view);
    }


    /**
     * The local server_l, mail_l and custom_l hide the activity fields of the same names; they
     * hold rows found in the dialog view and leave the fields unchanged.
     */
    private View initModeDialogView(View.OnClickListener onClickListener, View view) {
        LinearLayout server_l = (LinearLayout) view.findViewById(R.id.server_l);
        LinearLayout mail_l = (LinearLayout) view.findViewById(R.id.mail_l);
        LinearLayout dingding_l= (LinearLayout) view.findViewById(R.id.dingding_l);
        LinearLayout telegram_l= (LinearLayout) view.findViewById(R.id.telegram_l);
        LinearLayout custom_l = (LinearLayout) view.findViewById(R.id.custom_l);
        server_l.setOnClickListener(onClickListener);
        mail_l.setOnClickListener(onClickListener);
        dingding_l.setOnClickListener(onClickListener);
        telegram_l.setOnClickListener(onClickListener);
        custom_l.setOnClickListener(onClickListener);
        return view;
    }



    /**
     * Prefills the field with the saved recipient. OK writes the text to the label, to
     * Const.EMAIL_TO_ACCOUNT and to storage; Cancel changes nothing. An empty entry is saved as
     * empty, and RefreshType then shows the placeholder.
     */
    private void showToAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null, false);
        TextView textViewTitle = (TextView) view.findViewById(R.id.dialog_title);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        if (!TextUtils.isEmpty(Const.EMAIL_TO_ACCOUNT)) {
            editText.setText(Const.EMAIL_TO_ACCOUNT);
        }
        textViewTitle.setText("请输入目标邮箱账号");
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Const is read back from the label, so the saved value is exactly what the label
                // shows.
                tomail_text.setText(editText.getText());
                Const.EMAIL_TO_ACCOUNT = tomail_text.getText().toString();
                GlobalData.SetSharedData("EMAIL_TO_ACCOUNT",Const.EMAIL_TO_ACCOUNT);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Same pattern for the sender: account and password are prefilled and saved together on OK
     * under EMAIL_ACCOUNT and EMAIL_PASSWORD, which SendEmailAsyncTask reads to log in.
     */
    private void showAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_email_account, null, false);
        builder.setView(view);
        final EditText textAccount = (EditText) view.findViewById(R.id.editText_account);
        final EditText textPassword = (EditText) view.findViewById(R.id.editText_password);
        if (!TextUtils.isEmpty(Const.EMAIL_ACCOUNT)) {
            textAccount.setText(Const.EMAIL_ACCOUNT);
        }
        if (!TextUtils.isEmpty(Const.EMAIL_PASSWORD)) {
            textPassword.setText(Const.EMAIL_PASSWORD);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendmail_text.setText(textAccount.getText());
                Const.EMAIL_ACCOUNT = textAccount.getText().toString();
                Const.EMAIL_PASSWORD = textPassword.getText().toString();
                GlobalData.SetSharedData("EMAIL_ACCOUNT",Const.EMAIL_ACCOUNT);
                GlobalData.SetSharedData("EMAIL_PASSWORD",Const.EMAIL_PASSWORD);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Each choice sets the label text and the matching SMTP host; the label text itself is saved
     * as EMAIL_TYPE and shown again by RefreshType on the next load.
     */
    private void showServicerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_email_servicer, null, false);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.text_qq_email:
                        fuwuqi_text.setText("QQ邮箱");
                        Const.EMAIL_SERVICER= HOST_QQ;
                        dialog.cancel();
                        break;
                    case R.id.text_163_email:
                        fuwuqi_text.setText("163邮箱");
                        Const.EMAIL_SERVICER= HOST_163;
                        dialog.cancel();
                        break;
                    case R.id.text_126_email:
                        fuwuqi_text.setText("126邮箱");
                        Const.EMAIL_SERVICER= HOST_126;
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
                // Runs after every click routed to this handler; EMAIL_TYPE is taken from the
                // label, so it holds the display name, while EMAIL_SERVICER holds the host.
                Const.EMAIL_TYPE = fuwuqi_text.getText().toString();
                GlobalData.SetSharedData("EMAIL_TYPE",Const.EMAIL_TYPE);
                GlobalData.SetSharedData("EMAIL_SERVICER",Const.EMAIL_SERVICER);
            }
        };
        initServicerDialogView(onClickListener, view);
    }


    private View initServicerDialogView(View.OnClickListener onClickListener, View view) {
        TextView emailQq = (TextView) view.findViewById(R.id.text_qq_email);
        TextView email163 = (TextView) view.findViewById(R.id.text_163_email);
        TextView email126 = (TextView) view.findViewById(R.id.text_126_email);
        emailQq.setOnClickListener(onClickListener);
        email163.setOnClickListener(onClickListener);
        email126.setOnClickListener(onClickListener);
        return view;
    }



    /**
     * Shows the mode name, then toggles the panels for that mode and fills its texts. Modes 1, 2
     * and 4 share server_l and differ only in strings, hint and which Const field fills key_edit.
     * Modes 3 and 5 leave key_edit and the texts as they were. The mail labels are refreshed for
     * every mode, so they are current whenever mail is chosen.
     */
    private void RefreshType(){
        if("1".equals(Const.TYPE)){
            mode_text.setText("当前模式：Server酱");
        }
        if("2".equals(Const.TYPE)){
            mode_text.setText("当前模式：Telegram");
        }
        if("3".equals(Const.TYPE)){
            mode_text.setText("当前模式：邮箱转发");
        }
        if("4".equals(Const.TYPE)){
            mode_text.setText("当前模式：钉钉");
        }
        if("5".equals(Const.TYPE)){
            mode_text.setText("当前模式：自定义Post");
        }

        // Integer.valueOf parses TYPE; any number outside 1 to 5 falls to default and leaves the
        // panels as they were.
        switch (Integer.valueOf(Const.TYPE)){
            case 1:
                //Server酱
                server_l.setVisibility(View.VISIBLE);
                mail_l.setVisibility(View.GONE);
                custom_l.setVisibility(View.GONE);
                pz_r.setVisibility(View.VISIBLE);
                add_r.setVisibility(View.GONE);
                shuoming_text.setText(R.string.str_shuoming_server);
                biaoti_text.setText(R.string.str_biaoti_server);
                key_edit.setHint("输入SCKEY");
                key_edit.setText(Const.KEY);
                break;
            case 2:
                //Telegram
                server_l.setVisibility(View.VISIBLE);
                mail_l.setVisibility(View.GONE);
                custom_l.setVisibility(View.GONE);
                pz_r.setVisibility(View.VISIBLE);
                add_r.setVisibility(View.GONE);
                shuoming_text.setText(R.string.str_shuoming_telegram);
                biaoti_text.setText(R.string.str_biaoti_telegram);
                key_edit.setHint("输入CHATID");
                key_edit.setText(Const.CHAT_ID);
                break;
            case 3:
                //Mail
                server_l.setVisibility(View.GONE);
                mail_l.setVisibility(View.VISIBLE);
                custom_l.setVisibility(View.GONE);
                pz_r.setVisibility(View.VISIBLE);
                add_r.setVisibility(View.GONE);
                break;
            case 4:
                //DingDing
                server_l.setVisibility(View.VISIBLE);
                mail_l.setVisibility(View.GONE);
                custom_l.setVisibility(View.GONE);
                pz_r.setVisibility(View.VISIBLE);
                add_r.setVisibility(View.GONE);
                shuoming_text.setText(R.string.str_shuoming_dingding);
                biaoti_text.setText(R.string.str_biaoti_dingding);
                key_edit.setHint("输入ACCESS_TOKEN");
                key_edit.setText(Const.ACCESS_TOKEN);
                break;
            case 5:
                //Custom
                server_l.setVisibility(View.GONE);
                mail_l.setVisibility(View.GONE);
                custom_l.setVisibility(View.VISIBLE);
                pz_r.setVisibility(View.GONE);
                add_r.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Makes links in the per-mode title string respond to taps.
        biaoti_text.setMovementMethod(LinkMovementMethod.getInstance());
        // Each mail label shows its saved value, or the "点击设置" prompt when that value is empty.
        fuwuqi_text.setText(TextUtils.isEmpty(Const.EMAIL_TYPE) ? "点击设置" : Const.EMAIL_TYPE);
        sendmail_text.setText(TextUtils.isEmpty(Const.EMAIL_ACCOUNT) ? "点击设置" : Const.EMAIL_ACCOUNT);
        tomail_text.setText(TextUtils.isEmpty(Const.EMAIL_TO_ACCOUNT) ? "点击设置" : Const.EMAIL_TO_ACCOUNT);
    }


    /**
     * Starts one test send for the current mode. The HTTP tasks receive {url, text, desp} and the
     * mail task receives {text, desp}. All of them run on an AsyncTask, and nothing here waits for
     * or reads their results.
     */
    private void PostTest(){
        String text="测试通知";
        String desp="收到本条消息表示您的配置正确,感谢您的使用！";
        String urlString="";
        switch (Integer.valueOf(Const.TYPE)){
            case 1:
                //Server酱
                urlString = "https://sc.ftqq.com/"+ Const.KEY +".send";
                PostAsyncTask post=new PostAsyncTask();
                String[] data={urlString,text,desp};
                post.execute(data);
                break;
            case 2:
                //Telegram
                urlString = "https://api.telegram.org/botYOUR_BOT_TOKEN/sendmessage?chat_id="+Const.CHAT_ID
                +"&text="+text+","+desp;
                PostAsyncTask post2=new PostAsyncTask();
                String[] data2={urlString,text,desp};
                post2.execute(data2);
                break;
            case 3:
                //Mail
                SendMail = new SendEmailAsyncTask();
                String[] data3={text,desp};
                SendMail.execute(data3);
                break;
            case 4:
                //DingDing
                try {
                    urlString = "https://oapi.dingtalk.com/robot/send?access_token="+Const.ACCESS_TOKEN;
                    PostAsyncTask_Ding post4=new PostAsyncTask_Ding();
                    single_markdown_Info mark= new single_markdown_Info();
                    mark.title = text;
                    // The markdown is a level-4 heading with the title, a blank line, then the
                    // description as a quote.
                    mark.text = "#### "+text+"\n\n> "+desp;
                    JSONObject jsonObject =  new JSONObject();
                    jsonObject.put("msgtype","markdown");
                    jsonObject.put("markdown",mark.toJsonObject().toString());

                    // PostAsyncTask_Ding posts element 2, the JSON text, as the body to the url in
                    // element 0.
                    String[] data4={urlString,text,jsonObject.toString()};
                    post4.execute(data4);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                //Custom
                urlString = Const.CUSTOM_URL;
                PostAsyncTask_Custom post5=new PostAsyncTask_Custom();
                String[] data5={urlString,"测试通知","收到本条消息表示您的配置正确,感谢您的使用!!"};
                post5.execute(data5);
                break;
            default:
                break;
        }

    }



    /**
     * Cancels a running mail test when the screen leaves the foreground; after cancel, AsyncTask
     * calls onCancelled instead of onPostExecute.
     */
    @Override
    protected void onPause() {
        if (SendMail != null && SendMail.getStatus() == AsyncTask.Status.RUNNING) {
            SendMail.cancel(true);
        }
        super.onPause();
    }



    /*
    *  获取测试通知创建邮件消息 >_<
    */
    private static EmailMessage creatEmailMessage(String title, String content){
        // Fills sender and recipient from Const at call time, with the fixed sender name "小转发"; it
        // is called from the mail task's background thread.
        EmailMessage message=new EmailMessage();
        message.setContent(content);
        message.setSenderAccount(Const.EMAIL_ACCOUNT);
        message.setSenderName("小转发");
        message.setReceiverAccount(Const.EMAIL_TO_ACCOUNT);
        message.setSubject(title);
        return message;
    }

    /*
    *  获取session 创建具体邮件对象
    */
    private static MimeMessage creatMessage(Session session, EmailMessage emailMessage) throws UnsupportedEncodingException, MessagingException {
        // Builds the MIME message: From is the sender address with a display name, To is the
        // receiver and CC is the sender, so the sender also gets a copy.
        MimeMessage message=new MimeMessage(session);
        // This three-argument InternetAddress encodes the display name in UTF-8 and can throw
        // UnsupportedEncodingException, which doInBackground catches.
        message.setFrom(new InternetAddress(emailMessage.getSenderAccount(), emailMessage.getSenderName(), "UTF-8"));

        message.setRecipients(javax.mail.Message.RecipientType.TO, emailMessage.getReceiverAccount());  //收件人
        message.setRecipients(javax.mail.Message.RecipientType.CC, emailMessage.getSenderAccount());  //抄送人

        message.setSubject(emailMessage.getSubject());
        // The content goes out as UTF-8 HTML, so any markup in the description is part of the
        // message body.
        message.setContent(emailMessage.getContent(), "text/html;charset=UTF-8");
        return message;
    }

    /**
     * 异步发送邮件任务
     */
    private class SendEmailAsyncTask extends AsyncTask<String, Void, Integer> {

        /**
         * Runs on the UI thread before the background work, so the loading dialog is visible while
         * the send is in progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("努力发送中...");
        }

        @Override
        protected Integer doInBackground(String... params) {

            // title and content are replaced only when both params are non-empty; if either is
            // empty, both stay empty and the subject is only the device prefix.
            String title="";
            String content="";
            String text = params[0];
            String desp = params[1];
            if(!TextUtils.isEmpty(text)&&!TextUtils.isEmpty(desp)){
                title = text;
                content = desp;
            }
            // Prefixes the subject with a device name, Const.MODEL if set, otherwise
            // Tools.getSystemModel(); with MODEL "X" the test subject becomes "【X】测试通知".
            if(!TextUtils.isEmpty(Const.MODEL)){
                title = "【"+Const.MODEL+"】"+ title;
            }else {
                title = "【"+Tools.getSystemModel()+"】"+ title;
            }
            // Credentials are read from Const at send time, so a change saved in the account
            // dialog applies to the next test.
            User user = new User(Const.EMAIL_ACCOUNT, Const.EMAIL_PASSWORD);
            Properties props = new Properties();
            props.put("mail.smtp.username", user.account);
            props.put("mail.smtp.password", user.password);
            props.put("mail.smtp.host", Const.EMAIL_SERVICER);

            // equals is called on EMAIL_SERVICER, so a server must have been chosen before a mail
            // test. Only the QQ host gets port 587; the others use JavaMail's default SMTP port.
            if (Const.EMAIL_SERVICER.equals(HOST_QQ)) {
                props.put("mail.smtp.port", "587");
            }
            props.put("mail.smtp.auth", true);
            props.put("mail.transport.protocol","smtp");
            // Builds a new session on every run, with SmtpAuthenticator supplying the credentials
            // when the server asks for them.
            Session session = Session.getInstance(props, new SmtpAuthenticator(user));
            // Debug mode makes JavaMail print the SMTP exchange to standard output.
            session.setDebug(true);
            EmailMessage emailMessage = creatEmailMessage(title, content);
            try {
                MimeMessage message = creatMessage(session, emailMessage);

                // Transport.send connects, sends and closes. A MessagingException lands in the
                // catch below, and the task then returns CODE_FAILE.
                Transport.send(message);

                return CODE_SUCCESS;
            } catch (MessagingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return CODE_FAILE;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Closes the loading dialog and reports the result: success offers the same
            // SCKEY_SUCCESS broadcast as the other modes, and failure shows a plain error.
            if (!isCancelled()) {
                closeProgressDialog();
                super.onPostExecute(integer);
                if (integer == CODE_SUCCESS) {
                    new AlertDialog.Builder(ModeSettings_Activity.this)
                            .setMessage("邮箱配置正确,检查您的邮箱是否收到来自『小转发』的消息！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                   Tools.SendBroadCast(ModeSettings_Activity.this,"SCKEY_SUCCESS",new Bundle());
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(ModeSettings_Activity.this)
                            .setMessage("邮箱配置有误")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Gives JavaMail the stored account and password; it returns null when either is null or
     * empty, and then no credentials are offered.
     */
    private static class SmtpAuthenticator extends Authenticator {
        String mUsername = "";
        String mPassword = "";


        public SmtpAuthenticator(User user) {
            mUsername = user.account;
            mPassword = user.password;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            if ((mUsername != null) && (mUsername.length() > 0) && (mPassword != null) && (mPassword.length() > 0)) {
                return new PasswordAuthentication(mUsername, mPassword);
            }
            return null;
        }
    }

    /**
     * Holds the sender credentials read from Const for one send.
     */
    private static class User {
        String account;
        String password;

        User(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in progressDialog.
     */
    public void showProgressDialog(String message) {
        progressDialog = Tools.createLoadingDialog(this, message, true);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // The null check lets a close run safely before any dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }



    //Server酱、Telegram转发
    private class PostAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts text and desp as form fields to params[0] with a new OkHttpClient. A non-2xx
         * response is closed and turned into an IOException, so any failure is printed and an
         * empty string is returned, which onPostExecute does nothing with.
         */
        @Override
        protected String doInBackground(String ... params) {
            String result = "";
            try {
                String url = params[0];
                String text = params[1];
                String desp = params[2];
                OkHttpClient client;

                FormBody.Builder formBody=new FormBody.Builder();
                formBody.add("text",text);
                formBody.add("desp",desp);

                RequestBody body=formBody.build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                client = new OkHttpClient();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // body().string() reads the whole response body and closes it.
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    //钉钉转发
    private class PostAsyncTask_Ding extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts params[2] as a UTF-8 JSON body to params[0]; failures are handled the same way as
         * in PostAsyncTask.
         */
        @Override
        protected String doInBackground(String ... params) {
            String result = "";
            try {
                String url = params[0];
                String desp = params[2];
                OkHttpClient client;

                Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),desp)).build();

                client = new OkHttpClient();
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    //自定义Post
    private class PostAsyncTask_Custom extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Logs a "Forward" custom event with Answers, then builds the form from hashMap_body and
         * the headers from hashMap_header, putting the title and content into each value. For
         * example, a body value "msg: %TITLE" is sent as "msg: 测试通知" in the test.
         */
        @Override
        protected String doInBackground(String ... params) {
            String result = "";
            String url = params[0];
            String title = params[1];
            String content = params[2];
            try {
                Answers.getInstance().logCustom(new CustomEvent("Forward"));
                OkHttpClient client;

                FormBody.Builder formBody=new FormBody.Builder();
                String value = "";
                Iterator<Map.Entry<String, single_post_Info>> Hash = Const.hashMap_body.entrySet().iterator();
                while (Hash.hasNext()) {
                    Map.Entry<String, single_post_Info> entry = Hash.next();
                    value = entry.getValue().value;
                    // Replacement is literal and covers every occurrence. %TITLE is replaced
                    // before %CONTENT, so a title that itself contains %CONTENT is expanded again
                    // by the second call.
                    value = value.replace("%TITLE",title);
                    value = value.replace("%CONTENT",content);
                    formBody.add(entry.getKey(),value);
                }



                RequestBody body=formBody.build();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(body);

                // Header values go out as UTF-8, so %TITLE and %CONTENT may fill in Chinese text.
                Headers.Builder headers = new Headers.Builder();
                Iterator<Map.Entry<String, single_post_Info>> Hash_Header = Const.hashMap_header.entrySet().iterator();
                while (Hash_Header.hasNext()) {
                    Map.Entry<String, single_post_Info> entry = Hash_Header.next();
                    value = entry.getValue().value;
                    value = value.replace("%TITLE",title);
                    value = value.replace("%CONTENT",content);
                    headers.addUnsafeNonAscii(entry.getKey(),value);
                }
                // builder.headers sets the request's headers to exactly this set.
                builder.headers(headers.build());
                Request request = builder.build();


                client = new OkHttpClient();
                // A new client is created for each request; on a non-2xx response the response is
                // closed before an IOException is thrown.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // A URL without an http or https scheme, or a header OkHttp refuses.
                e.printStackTrace();
            }
            // Returns an empty string after any caught failure; onPostExecute does nothing with
            // the result either way.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }


}
