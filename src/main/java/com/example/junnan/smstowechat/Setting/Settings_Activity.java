/*
 * Settings screen that ties switches, input dialogs and a battery seek bar to static flags in
 * Const, and passes each change to GlobalData.SetSharedData under a string key, with "0" meaning
 * on and "1" meaning off. onCreate finds the views, attaches listeners, and then sets the
 * switches, labels and row visibility from Const. Several rows are visible only while the switch
 * that owns them is on. The app-notification switch depends on an accessibility service:
 * isServiceEnabled looks for it, and both that switch's listener and onResume show a dialog that
 * either opens the system accessibility settings or turns the feature off. The forwarding-mode row
 * opens ModeSettings_Activity for a result, and onActivityResult updates that row's label through
 * RefreshType.
 */
package com.example.junnan.smstowechat.Setting;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.junnan.smstowechat.Application.Application_list_Activity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class Settings_Activity extends AppCompatActivity implements AccessibilityManager.AccessibilityStateChangeListener {

    private ImageView back_img;
    private LinearLayout zhuanfamoshi_l;
    private TextView zhuanfamoshi_text;
    private TextView jindu_text;
    private TextView weijielaidian_text;
    private TextView duanxin_text;
    private TextView didianliang_text;

    /**
     * Each switch has a matching TextView that shows the on or off label. Every listener below
     * updates the flag, the label and the stored value together, so the three always match after a
     * change.
     */
    private SwitchCompat weijielaidian_switch;
    private SwitchCompat duanxin_switch;
    private SwitchCompat didianliang_switch;
    private DiscreteSeekBar seekbar_dianliang;

    /**
     * Rows that are hidden or shown by a switch: seekbar_l follows the low-battery switch,
     * shoujihao_l follows the no-network switch, and zhurenshoujihao_l and zhilingshuoming_l
     * follow the remote-command switch.
     */
    private LinearLayout seekbar_l;
    private LinearLayout shoujihao_l;
    private LinearLayout zhilingshuoming_l;

    private TextView shoujihao_text;

    //私人助理相关
    private TextView zhuanfazhiduanxin_text;
    private SwitchCompat zhuanfazhiduanxin_switch;
    private SwitchCompat yuanchengzhiling_switch;
    private TextView yuanchengzhiling_text;
    private LinearLayout zhurenshoujihao_l;
    private TextView zhurenshoujihao_text;
    private SwitchCompat ziqi_switch;
    private TextView ziqi_text;
    private LinearLayout yingyongtongzhi_l;
    private SwitchCompat yingyongtongzhi_switch;
    private TextView yingyongtongzhi_text;
    private LinearLayout benjibiaoshi_l;
    private TextView benjibiaoshi_text;
    /**
     * Registered as a state-change listener in onCreate and removed in onDestroy. isServiceEnabled
     * also uses it to list the accessibility services that are currently enabled.
     */
    private AccessibilityManager accessibilityManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        back_img = this.findViewById(R.id.fanhui_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zhuanfamoshi_l = this.findViewById(R.id.zhuanfamoshi_l);
        zhuanfamoshi_text = this.findViewById(R.id.zhuanfamoshi_text);
        jindu_text = this.findViewById(R.id.jindu_text);
        weijielaidian_text = this.findViewById(R.id.weijielaidian_text);
        duanxin_text = this.findViewById(R.id.duanxin_text);
        didianliang_text = this.findViewById(R.id.didianliang_text);

        weijielaidian_switch = this.findViewById(R.id.weijielaidian_switch);
        duanxin_switch = this.findViewById(R.id.duanxin_switch);
        didianliang_switch = this.findViewById(R.id.didianliang_switch);
        seekbar_dianliang = (DiscreteSeekBar) this.findViewById(R.id.seekbar_dianliang);
        seekbar_l = this.findViewById(R.id.seekbar_l);
        shoujihao_l = this.findViewById(R.id.shoujihao_l);
        zhilingshuoming_l = this.findViewById(R.id.zhilingshuoming_l);
        shoujihao_text = this.findViewById(R.id.shoujihao_text);


        //私人助理相关
        zhuanfazhiduanxin_text = this.findViewById(R.id.zhuanfazhiduanxin_text);
        zhuanfazhiduanxin_switch = this.findViewById(R.id.zhuanfazhiduanxin_switch);
        yuanchengzhiling_switch = this.findViewById(R.id.yuanchengzhiling_switch);
        yuanchengzhiling_text = this.findViewById(R.id.yuanchengzhiling_text);
        zhurenshoujihao_l = this.findViewById(R.id.zhurenshoujihao_l);
        zhurenshoujihao_text = this.findViewById(R.id.zhurenshoujihao_text);
        ziqi_switch = this.findViewById(R.id.ziqi_switch);
        ziqi_text = this.findViewById(R.id.ziqi_text);
        yingyongtongzhi_l = this.findViewById(R.id.yingyongtongzhi_l);
        yingyongtongzhi_switch = this.findViewById(R.id.yingyongtongzhi_switch);
        yingyongtongzhi_text = this.findViewById(R.id.yingyongtongzhi_text);
        benjibiaoshi_l = this.findViewById(R.id.benjibiaoshi_l);
        benjibiaoshi_text = this.findViewById(R.id.benjibiaoshi_text);
        // The listener registered on the next line must be removed in onDestroy. Otherwise the
        // system manager keeps a reference to this finished activity.
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(this);


        //应用通知
        // Checked before the listener is set, so that only onResume warns at start.
        yingyongtongzhi_switch.setChecked(Const.APPLICATION_SWITCH);
        // After a user toggle, this keeps Const.APPLICATION_SWITCH, the label, the stored "0"/"1"
        // value and the visibility of the app-list row in step. Turning the switch on while the
        // accessibility service is disabled opens a warning dialog.
        yingyongtongzhi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.APPLICATION_SWITCH = isChecked;
                yingyongtongzhi_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("APPLICATION_SWITCH", isChecked ? "0" : "1");
                yingyongtongzhi_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The prompt appears only when the switch goes on. Turning it off never checks the
                // service.
                if (isChecked && !isServiceEnabled()) {
                    new AlertDialog.Builder(Settings_Activity.this)
                            .setTitle("提示")
                            .setMessage("转发应用通知需要开启辅助功能的小转发服务,因系统限制,应用从后台移除后需重新开启辅助服务!\n\n" + getString(R.string.app_description))
                            .setPositiveButton("我不想用了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    Const.APPLICATION_SWITCH = false;
                                    yingyongtongzhi_text.setText("关闭");
                                    GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
                                    yingyongtongzhi_l.setVisibility(View.GONE);
                                    yingyongtongzhi_switch.setChecked(false);
                                }
                            })
                            .setNegativeButton("去开启", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    openAccessibility();
                                }
                            })
                            .show();

                }
            }
        });

        //本机标识
        benjibiaoshi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field starts with the custom identifier if one is set, and otherwise with
                // Tools.getSystemModel(), which is also the fallback that onCreate shows in
                // benjibiaoshi_text.
                final View EditView = LayoutInflater.from(Settings_Activity.this).inflate(R.layout.layout_edittext, null);
                final EditText editText = (EditText) EditView.findViewById(R.id.editText);
                if (!TextUtils.isEmpty(Const.MODEL)) {
                    editText.setText(Const.MODEL);
                } else {
                    editText.setText(Tools.getSystemModel());
                }
                new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setMessage("输入您的自定义标识")
                        .setView(EditView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An empty entry is silently ignored. The dialog still closes, and
                                // the previous identifier stays in Const, in storage and in the
                                // label.
                                if (!TextUtils.isEmpty(editText.getText())) {
                                    Const.MODEL = editText.getText().toString();
                                    GlobalData.SetSharedData("MODEL", Const.MODEL);
                                    benjibiaoshi_text.setText(editText.getText().toString());
                                }
                            }
                        })
                        .show();
            }
        });
        //自启转发
        ziqi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.ZIQI_SWITCH = isChecked;
                ziqi_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("ZIQI_SWITCH", isChecked ? "0" : "1");
            }
        });

        //远程指令
        yuanchengzhiling_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.REMOTE_SWITCH = isChecked;
                yuanchengzhiling_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("REMOTE_SWITCH", isChecked ? "0" : "1");
                zhurenshoujihao_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                zhilingshuoming_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        //无网络转发至短信
        zhuanfazhiduanxin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.NONETWORK_SWITCH = isChecked;
                zhuanfazhiduanxin_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("NONETWORK_SWITCH", isChecked ? "0" : "1");
                shoujihao_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });
        //指令说明
        zhilingshuoming_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setTitle("指令说明").
                        setMessage("以下指令可通过主人手机发送短信到备用手机执行\n\n" +
                                "#help\t\t\t获取指令说明\n" +
                                "#battery\t\t\t获取当前手机电量\n" +
                                "#1\t\t\t开启短信转发\n" +
                                "#2\t\t\t关闭短信转发\n" +
                                "#3\t\t\t开启未接来电转发\n" +
                                "#4\t\t\t关闭未接来电转发\n" +
                                "#5\t\t\t开启无网络转发至短信\n" +
                                "#6\t\t\t关闭无网络转发至短信\n" +
                                "#7\t\t\t开启低电量提醒\n" +
                                "#8\t\t\t关闭低电量提醒\n\n"
                                +
                                "#number#content\t\t\t回复短信\n" +
                                "例:给10086发送1指令为\t\t\t#10086#1")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
            }
        });
        //转发至短信目标短信转发号码
        shoujihao_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view1 = LayoutInflater.from(Settings_Activity.this)
                        .inflate(R.layout.layout_edittext, null);
                final EditText edit = (EditText) view1.findViewById(R.id.editText);
                if (!TextUtils.isEmpty(Const.PHONE)) {
                    edit.setText(Const.PHONE);
                }
                // The positive button is built with a null listener and then replaced after
                // show(). The default handler would close the dialog even when the input is empty.
                // getButton returns the button only after show(), which is why this order is
                // needed.
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setView(view1)
                        .setTitle("输入目标手机号")
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .show();
                // An empty number shows a toast and leaves the dialog open. A non-empty number is
                // applied to the label, Const.PHONE and storage, and then the dialog is closed by
                // hand. The text is not validated in any other way.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(edit.getText())) {
                            Tools.ShowToast("手机号不能为空");
                        } else {
                            shoujihao_text.setText(edit.getText().toString());
                            Const.PHONE = edit.getText().toString();
                            GlobalData.SetSharedData("PHONE", Const.PHONE);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        //主人手机号
        zhurenshoujihao_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view1 = LayoutInflater.from(Settings_Activity.this)
                        .inflate(R.layout.layout_edittext, null);
                final EditText edit = (EditText) view1.findViewById(R.id.editText);
                if (!TextUtils.isEmpty(Const.MASTER_PHONE)) {
                    edit.setText(Const.MASTER_PHONE);
                }
                // Same pattern as the target phone dialog: the button is replaced after show(), so
                // an empty master number keeps the dialog open instead of closing it.
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setView(view1)
                        .setTitle("输入主人手机号")
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty entry is stored as Const.MASTER_PHONE under key
                        // "MASTER_PHONE". Any non-empty text is accepted.
                        if (TextUtils.isEmpty(edit.getText())) {
                            Tools.ShowToast("手机号不能为空");
                        } else {
                            zhurenshoujihao_text.setText(edit.getText().toString());
                            Const.MASTER_PHONE = edit.getText().toString();
                            GlobalData.SetSharedData("MASTER_PHONE", Const.MASTER_PHONE);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        //最低电量滑动栏
        seekbar_dianliang.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                jindu_text.setText(value + "%");//实时显示百分比
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // The stored value is the string form of the progress, for example "25". The code
            // further down parses it back with Integer.valueOf.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                //松手后保存最终值
                GlobalData.SetSharedData("MinimumPower", seekBar.getProgress() + "");

                jindu_text.setText(seekBar.getProgress() + "%");
            }
        });

        //未接来电开关
        weijielaidian_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.CALL_SWITCH = isChecked;
                weijielaidian_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("CALL_SWITCH", isChecked ? "0" : "1");

            }
        });

        //短信开关
        duanxin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.SMS_SWITCH = isChecked;
                duanxin_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("SMS_SWITCH", isChecked ? "0" : "1");

            }
        });
        //低电量开关
        didianliang_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.BATTERY_SWITCH = isChecked;
                didianliang_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("BATTERY_SWITCH", isChecked ? "0" : "1");
                seekbar_l.setVisibility(Const.BATTERY_SWITCH ? View.VISIBLE : View.GONE);

            }
        });


        // Because the listeners are already attached, setChecked(true) on a default-unchecked
        // switch runs them, writing the same value back and setting the label and rows.
        // setChecked(false) changes nothing and so runs nothing. The explicit label and visibility
        // calls below cover the off case.
        weijielaidian_switch.setChecked(Const.CALL_SWITCH);
        duanxin_switch.setChecked(Const.SMS_SWITCH);
        didianliang_switch.setChecked(Const.BATTERY_SWITCH);

        //私人助理
        zhuanfazhiduanxin_switch.setChecked(Const.NONETWORK_SWITCH);
        yuanchengzhiling_switch.setChecked(Const.REMOTE_SWITCH);
        ziqi_switch.setChecked(Const.ZIQI_SWITCH);


        // Needed for switches whose flag is false, since their listeners never run during startup.
        weijielaidian_text.setText(Const.CALL_SWITCH ? "开启" : "关闭");
        duanxin_text.setText(Const.SMS_SWITCH ? "开启" : "关闭");
        didianliang_text.setText(Const.BATTERY_SWITCH ? "开启" : "关闭");

        //私人助理
        zhuanfazhiduanxin_text.setText(Const.NONETWORK_SWITCH ? "开启" : "关闭");
        yuanchengzhiling_text.setText(Const.REMOTE_SWITCH ? "开启" : "关闭");
        ziqi_text.setText(Const.ZIQI_SWITCH ? "开启" : "关闭");
        yingyongtongzhi_text.setText(Const.APPLICATION_SWITCH ? "开启" : "关闭");
        // Shows the custom identifier when one is set, and otherwise the device model from
        // Tools.getSystemModel().
        benjibiaoshi_text.setText(!TextUtils.isEmpty(Const.MODEL) ? Const.MODEL : Tools.getSystemModel());


        // Sets each dependent row from its flag directly, including the off case that the
        // listeners skip at startup.
        seekbar_l.setVisibility(Const.BATTERY_SWITCH ? View.VISIBLE : View.GONE);
        shoujihao_l.setVisibility(Const.NONETWORK_SWITCH ? View.VISIBLE : View.GONE);

        //私人助理
        zhurenshoujihao_l.setVisibility(Const.REMOTE_SWITCH ? View.VISIBLE : View.GONE);
        zhilingshuoming_l.setVisibility(Const.REMOTE_SWITCH ? View.VISIBLE : View.GONE);
        yingyongtongzhi_l.setVisibility(Const.APPLICATION_SWITCH ? View.VISIBLE : View.GONE);

        // The first run has no stored threshold, so 10 is stored and applied. Later runs restore
        // the saved percentage, for example "25" gives progress 25.
        if (TextUtils.isEmpty(GlobalData.getSharedData("MinimumPower").toString())) {
            GlobalData.SetSharedData("MinimumPower", "10");
            // setProgress runs onProgressChanged, which already sets jindu_text. The line after
            // this branch sets it again from the stored string.
            seekbar_dianliang.setProgress(10);
        } else {
            seekbar_dianliang.setProgress(Integer.valueOf(GlobalData.getSharedData("MinimumPower").toString()));
        }

        jindu_text.setText(GlobalData.getSharedData("MinimumPower").toString() + "%");
        // A placeholder is shown until a number has been saved.
        shoujihao_text.setText(TextUtils.isEmpty(Const.PHONE) ? "点击设置" : Const.PHONE);
        zhurenshoujihao_text.setText(TextUtils.isEmpty(Const.MASTER_PHONE) ? "点击设置" : Const.MASTER_PHONE);


        //转发模式
        zhuanfamoshi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1024 is the value that onActivityResult checks to update the mode
                // label.
                Intent intent = new Intent(Settings_Activity.this, ModeSettings_Activity.class);
                // 启动 Activity
                startActivityForResult(intent, 1024);
            }
        });

        //应用通知开启时可设置转发应用
        yingyongtongzhi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings_Activity.this, Application_list_Activity.class));
            }
        });


        // Sets the mode label from Const.TYPE once at startup. onActivityResult calls it again
        // after the mode screen returns.
        RefreshType();

    }

    /**
     * Looks for this app's notification service among the enabled services of generic feedback
     * type. The id is compared in the form package name, then "/", then the fully qualified
     * service class. A service that does not declare generic feedback, or whose class name differs
     * from the string below, would not be found, and the warning would keep appearing.
     */
    private boolean isServiceEnabled() {
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            if (info.getId().equals(getPackageName() + "/" + "com.example.junnan.smstowechat.YingyongLogService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * onResume runs after onCreate and whenever the user returns, for example from the
     * accessibility settings. While the feature is on and the service is still disabled, the
     * dialog is shown again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Const.APPLICATION_SWITCH && !isServiceEnabled()) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("转发应用通知需要开启辅助功能的小转发服务")
                    .setPositiveButton("我不想用了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.cancel();
                            Const.APPLICATION_SWITCH = false;
                            yingyongtongzhi_text.setText("关闭");
                            GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
                            yingyongtongzhi_l.setVisibility(View.GONE);
                            yingyongtongzhi_switch.setChecked(false);
                        }
                    })
                    .setNegativeButton("去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            openAccessibility();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy(), which pairs with the registration in onCreate.
        accessibilityManager.removeAccessibilityStateChangeListener(this);
        super.onDestroy();
    }

    /**
     * The callback has an empty body. The service state is instead checked when needed, in
     * onResume and in the switch listener.
     */
    @Override
    public void onAccessibilityStateChanged(boolean b) {

    }


    /**
     * Uses the action string for the system accessibility settings screen. If starting it throws,
     * for example because no activity handles the action, a toast tells the user the manual path
     * and the stack trace is printed.
     */
    public void openAccessibility() {
        try {
            //直接跳转无障碍服务列表
            Intent accessibleIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            startActivity(accessibleIntent);
        } catch (Exception e) {
            Tools.ShowToast("遇到一些问题,请手动打开系统设置>无障碍服务>小转发");

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is updated whenever the mode screen returns, whatever the resultCode,
        // including when the user backs out.
        if (requestCode == 1024)
            RefreshType();
    }

    /**
     * 选择转发模式后
     */
    private void RefreshType() {

        // The constant goes first in each equals call, so a null Const.TYPE simply matches
        // nothing. Values other than "1" to "5" leave the label unchanged, for example showing the
        // layout default on first start.
        if ("1".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("Server酱");
        }
        if ("2".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("Telegram");
        }
        if ("3".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("邮箱转发");
        }
        if ("4".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("钉钉");
        }
        if("5".equals(Const.TYPE)){
            zhuanfamoshi_text.setText("自定义Post");
        }

    }


}
