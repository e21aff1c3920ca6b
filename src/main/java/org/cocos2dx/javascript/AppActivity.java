/*
 * The main screen, hosting the task list and opening the other screens. initUI places a new
 * TaskFragment in task_container and wires five buttons: a level dialog, the cash screen, settings
 * and two red-pack entries. initData fetches new-user data and checks for an app update.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import com.fennolio.adupload.UI3_1.CpmCashActivity;
import com.jy.coco.R;
import com.jy.coco.dialog.DengjiDialog;
import com.jy.coco.ui.ShezhiActivity;
import com.jy.coco.utils.UpdateTools;
import com.jy.common.Tools;
import com.jy.common.base.BaseActivity;
import com.raltelin.taskmoudle.fragment.TaskFragment;

import kotlin.Unit;

/** The main screen: the task list, and one button for each screen the game used to open. */
public class AppActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.act_app;
    }

    @Override
    public void initUI() {
        // replace swaps a fresh TaskFragment into the container each time initUI runs.
        getFragmentManager().beginTransaction().replace(R.id.task_container, new TaskFragment()).commit();
        // The dialog's callback returns Unit.INSTANCE, which Java must return for a Kotlin
        // function type that returns Unit.
        findViewById(R.id.btn_dengji).setOnClickListener(v -> Tools.showCommonDialog(this, new DengjiDialog(this, d -> Unit.INSTANCE)));
        findViewById(R.id.btn_cash).setOnClickListener(v -> startActivity(new Intent(this, CpmCashActivity.class)));
        findViewById(R.id.btn_shezhi).setOnClickListener(v -> ShezhiActivity.Companion.jump(this));
        findViewById(R.id.btn_shiwan).setOnClickListener(v -> com.fennolio.adupload.CpmManager.showRedPack(this));
        findViewById(R.id.btn_fuli).setOnClickListener(v -> com.fennolio.adupload.CpmManagerNew.getInstance().showRedPack(this));
    }

    @Override
    public void initData() {
        new NewUser7dayTool(this).fetchXinrenfuliData();
        UpdateTools.checkUpdate(this, false);
    }
}
