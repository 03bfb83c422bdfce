/*
 * Shows the appointment form fragment under a custom title bar whose back view closes the screen.
 */
package cn.teltaren.qfdapp.appointmentphone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.R;
import cn.teltaren.qfdapp.appointmentphone.fragment.AppointmentFragment;

/**
 * 预约免费一对一课：先显示预约表单，提交成功后表单换成预约结果
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_appointment);
        findViewById(R.id.backView).setOnClickListener(this);
        setTitle(R.string.appointment_title);
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.rl_appointment, new AppointmentFragment()).commit();
        }
    }

    /**
     * 标题显示在自己的标题栏上
     */
    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.actionbar_title)).setText(titleId);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here comes from the back view, the only view given this listener.
        finish();
    }
}
