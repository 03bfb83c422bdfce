/*
 * Drives a sidebar inflated into a given ViewGroup, laid out by the local role 1, 3 or 4. The
 * sidebar has three participant slots (each with an avatar, a name and a voice box), a
 * lesson-state label, a class timer and an assistant-visibility toggle. refreshParticipants,
 * updateVolumes and updateVoiceBackground place each remote participant in slot 1, 2 or 3
 * according to the local and remote roles. Volume reports check the remote voice boxes, and the
 * handler with VoiceResetHandler unchecks boxes 1 and 2 when reports stop. The user's own box
 * switches ConferenceController audio and broadcasts the change through AssistantController, while
 * the static assistantState is shared with AssistantClickListener, whose dialog answer returns
 * through applyAssistantChange.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.playback.ConferenceController;

import java.util.List;
import java.util.Map;

public class TeachingSidebar implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

    /**
     * updateVoiceBackground compares against these voice states. VOICE_ON is also each voice box's
     * initial tag, and that tag then serves as updateVoiceCheck's zero-volume counter.
     */
    static final int VOICE_OFF = 0;
    static final int VOICE_ON = 1;
    /**
     * Bound to the looper of the thread that builds the sidebar. resetVoiceTimeout posts message 0
     * for voiceBox1 and message 1 for voiceBox2, and VoiceResetHandler unchecks the matching box.
     */
    Handler handler = new Handler(new VoiceResetHandler(this));
    ColorMatrixColorFilter grayFilter;
    private CircleImageView head1Avatar;
    private CircleImageView head2Avatar;
    private CircleImageView head3Avatar;
    private TextView head1Name;
    private TextView head2Name;
    private TextView head3Name;
    private TextView name1Text;
    private TextView name2Text;
    private TextView name3Text;
    private TextView lessonState1Text;
    private TextView lessonState2Text;
    private TextView chat1Text;
    private TextView chat2Text;
    CheckBox voiceBox1;
    CheckBox voiceBox2;//辅助音量
    private  CheckBox voiceBox3;
    private Chronometer classTimer;
    private ImageView assistantVisibleIcon;
    private TextView backText;
    private TextView timeBeforeLessonText;
    private Context context;
    private View rootView;
    /**
     * The local role is read once at construction; bindListeners, initAudioState, updateHead2,
     * syncVoiceState and updateVoiceBackground read it again from UserInfoHelper instead.
     */
    private int userRole;
    /**
     * onClick forwards every click here without a null check, so setClickListener must be called
     * before the first click, or onClick throws a NullPointerException.
     */
    private View.OnClickListener clickListener;
    /**
     * Static, so every sidebar instance and AssistantClickListener share one value. Slot 2 is
     * shown to roles 1 and 4 only while it is 0, and isAssistantHidden reports true for 1.
     */
    public static int assistantState = 1;
    /**
     * syncVoiceState sends this local audio flag as 1 or 0. onCheckedChanged sets it, and
     * initAudioState then overwrites it for roles 1, 3 and 4.
     */
    private boolean audioEnabled = false;
    private ConferenceController lessonController;
    private AssistantController assistantController;
    /**
     * The controllers are stored before initViews and bindListeners because a setChecked in
     * bindListeners can fire onCheckedChanged, which uses lessonController and, through
     * syncVoiceState, assistantController.
     */
    public TeachingSidebar(ViewGroup rootView,ConferenceController lessonController,AssistantController assistantController){
        this.context = rootView.getContext();
        // With a non-null root, inflate attaches the layout to that root and returns it, so
        // rootView is the passed ViewGroup and every findViewById searches it.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.teaching_oto_sidebar_pad_layout,rootView);
        this.lessonController = lessonController;
        this.assistantController = assistantController;
        this.userRole = UserInfoHelper.getUserInfo().getRole();
        // A saturation of 0 makes the resulting filter draw colors in grayscale.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        this.grayFilter = new ColorMatrixColorFilter(colorMatrix);
        initViews();
        bindListeners();
        initAudioState();
    }

    /**
     * Roles 1 and 4 hide the third name, the assistant icon and the first chat label; role 1 also
     * hides lessonState2Text and role 4 hides lessonState1Text. Role 3 hides the second name, the
     * second chat label and lessonState1Text. The box given the own-voice background (voiceBox3
     * for roles 1 and 4, voiceBox2 for role 3) is the one bindListeners binds, and other roles
     * hide nothing.
     */
    private void initViews(){
        backText = (TextView)rootView.findViewById(R.id.tvBack);
        name1Text = (TextView)rootView.findViewById(R.id.tvName1);
        name2Text = (TextView)rootView.findViewById(R.id.tvName2);
        name3Text = (TextView)rootView.findViewById(R.id.tvName3);
        assistantVisibleIcon = (ImageView) rootView.findViewById(R.id.ivAssistantVisible);
        chat1Text = (TextView)rootView.findViewById(R.id.tvChat1);
        chat2Text = (TextView)rootView.findViewById(R.id.tvChat2);
        lessonState1Text = (TextView)rootView.findViewById(R.id.tvLessonState1);
        lessonState2Text = (TextView)rootView.findViewById(R.id.tvLessonState2);
        voiceBox1 = (CheckBox)rootView.findViewById(R.id.cbVoice1);
        // Each box starts at tag 1, the reset value of the zero-volume counter in
        // updateVoiceCheck.
        voiceBox1.setTag(VOICE_ON);
        voiceBox2 = (CheckBox)rootView.findViewById(R.id.cbVoice2);
        voiceBox2.setTag(VOICE_ON);
        voiceBox3 = (CheckBox)rootView.findViewById(R.id.cbVoice3);
        voiceBox3.setTag(VOICE_ON);
        head1Avatar = (CircleImageView)rootView.findViewById(R.id.civHead1);
        head2Avatar = (CircleImageView)rootView.findViewById(R.id.civHead2);
        head3Avatar = (CircleImageView)rootView.findViewById(R.id.civHead3);
        classTimer = (Chronometer)rootView.findViewById(R.id.cmClassTime);
        timeBeforeLessonText = (TextView)rootView.findViewById(R.id.tvTimeBeforeLesson);
        head1Name =(TextView)rootView.findViewById(R.id.tvHead1);
        head2Name =(TextView)rootView.findViewById(R.id.tvHead2);
        head3Name =(TextView)rootView.findViewById(R.id.tvHead3);
        if(userRole == 1){
            name3Text.setVisibility(View.GONE);
            assistantVisibleIcon.setVisibility(View.GONE);
            chat1Text.setVisibility(View.GONE);
            lessonState2Text.setVisibility(View.GONE);

            voiceBox3.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
        }
        else if(userRole == 3){
            name2Text.setVisibility(View.GONE);
            chat2Text.setVisibility(View.GONE);
            lessonState1Text.setVisibility(View.GONE);
            voiceBox2.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
        }
        else if(userRole == 4){
            name3Text.setVisibility(View.GONE);
            assistantVisibleIcon.setVisibility(View.GONE);
            chat1Text.setVisibility(View.GONE);
            lessonState1Text.setVisibility(View.GONE);
            voiceBox3.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
        }
        // onClick casts these tags to Integer and flips them between 0 and 1, so they must be set
        // before any click.
        chat1Text.setTag(0);
        chat2Text.setTag(0);
    }

    /**
     * The listeners are attached before setChecked, so each setChecked below fires
     * onCheckedChanged if it changes the box state. That sends a toast, an audio change and a
     * voice-state sync.
     */
    private void bindListeners(){
        backText.setOnClickListener(this);
        lessonState1Text.setOnClickListener(this);
        chat1Text.setOnClickListener(this);
        chat2Text.setOnClickListener(this);
        // voiceBox1 changes only from code: volume reports check it and the timeout in
        // VoiceResetHandler unchecks it.
        voiceBox1.setClickable(false);

        assistantVisibleIcon.setOnClickListener(this);
        int userRole = UserInfoHelper.getUserInfo().getRole();
        // Role 3 owns voiceBox2 and every other role owns voiceBox3; the other box is made
        // unclickable. updateVolumes and the voice timeouts never touch the bound box, so only the
        // user and code such as updateLessonState and resetVoice2 fire onCheckedChanged.
        if(userRole == 3){
            voiceBox2.setOnCheckedChangeListener(this);
            voiceBox2.setChecked(false);
            voiceBox3.setClickable(false);
        }else{
            voiceBox3.setOnCheckedChangeListener(this);
            voiceBox3.setChecked(true);
            voiceBox2.setClickable(false);
        }
    }

    /**
     * Runs after bindListeners, so its audioEnabled value replaces the one set by the initial
     * onCheckedChanged; roles other than 1, 3 and 4 keep that earlier value.
     */
    private void initAudioState(){
        int userRole = UserInfoHelper.getUserInfo().getRole();
        if(userRole == 1){//老师
            audioEnabled = true;
        }
        else if(userRole == 3){//助教
            // Role 3 starts with its audio off, whatever the initial checkbox callback set.
            lessonController.setAudioEnabled(false);
            audioEnabled = false;
        }
        else if(userRole == 4){//学生
            audioEnabled = true;
        }
    }
    /**
     * Chat labels toggle their tag between 0 and 1, and the assistant icon opens a dialog. Every
     * click, including those on the back and lessonState1Text labels, is then forwarded to
     * clickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tvChat1 ||id == R.id.tvChat2){
            int chatTag = (Integer)v.getTag();
            if(chatTag == 1){
                v.setTag(0);
            }
            else{
                v.setTag(1);
            }
        }
        else if(id == R.id.ivAssistantVisible){
            // The dialog text follows assistantState: 1 offers switching to visible, while 0 or
            // any other value offers switching to invisible.
            int btnStrId = R.string.teaching_assistant_switch_to_invisible;
            if(assistantState == 1){
                btnStrId = R.string.teaching_assistant_switch_to_visible;
            }
            else if(assistantState == 0){
                btnStrId = R.string.teaching_assistant_switch_to_invisible;
            }
            // AssistantClickListener is the dialog's listener; it computes the opposite state and
            // calls applyAssistantChange.
            AlertDialogUtil.showAlertDialog(context, 0, btnStrId, R.string.cancle, R.string.sure, null, new AssistantClickListener(this));
        }
        clickListener.onClick(v);
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Runs the back label's click through onClick and clickListener, and returns what performClick
     * returns; returns false when the label was not found.
     */
    public boolean clickBack(){
        if(backText !=null){
            return backText.performClick();
        }
        return false;
    }

    /**
     * resetNames first hides or clears every slot, then each participant fills the slot chosen by
     * the local role (this.userRole) and the participant's role (the local variable userRole).
     * Local roles 1 and 3 put role 4 in slot 1, role 3 in slot 2 and role 1 in slot 3. Local role
     * 4 puts role 1 in slot 1, role 3 in slot 2 and role 4 in slot 3. A null list leaves every
     * slot reset, and a later participant with the same role overwrites the earlier one.
     */
    public void refreshParticipants(){
        resetNames();
        List<ParticipantModel>participantModels = lessonController.getParticipants();
        if(participantModels !=null){
            for(ParticipantModel participantModel:participantModels){
                ConfUserUri user = participantModel.getUserUri();
                int userRole = user.roleid;
                String avatarUrl = user.avatarUrl;
                String userName = user.username;
                if(this.userRole == 1){
                    if(userRole == 1){
                        updateHead3(avatarUrl,true);
                        updateName3(userName,true);
                    }else if(userRole == 3){
                        updateHead2(avatarUrl,true);
                        updateName2(userName,true);
                    }else if(userRole == 4){
                        updateHead1(avatarUrl,true);
                        updateName1(userName,true);
                    }
                }else if(this.userRole == 3){
                    if(userRole == 1){
                        updateHead3(avatarUrl,true);
                        updateName3(userName,true);
                    }else if(userRole == 3){
                        updateHead2(avatarUrl,true);
                        updateName2(userName,true);
                    }else if(userRole == 4){
                        updateHead1(avatarUrl,true);
                        updateName1(userName,true);
                    }
                }else if(this.userRole == 4){
                    if(userRole == 1){
                        updateHead1(avatarUrl,true);
                        updateName1(userName,true);
                    }else if(userRole == 3){
                        updateHead2(avatarUrl,true);
                        updateName2(userName,true);
                    }else if(userRole == 4){
                        updateHead3(avatarUrl,true);
                        updateName3(userName,true);
                    }
                }

            }
        }
    }

    /**
     * An empty or null url keeps the current image. A disabled slot gets the default head, and its
     * voice box and label are set to GONE; resetNames passes an empty url with false, so nothing
     * is loaded first.
     */
    private void updateHead1(String url, boolean enabled){
        if(url !=null && !url.equals("")){
            ImageLoaderTools.displayImage(url,head1Avatar);
        }
        if(enabled){
            head1Avatar.setColorFilter(null);
            voiceBox1.setVisibility(View.VISIBLE);
            head1Name.setVisibility(View.VISIBLE);
        }
        else{
            head1Avatar.setImageResource(R.drawable.default_head);
            voiceBox1.setVisibility(View.GONE);
            head1Name.setVisibility(View.GONE);
        }

    }

    /**
     * For local role 3, slot 2 always shows, even on reset. For other roles it shows only while
     * assistantState is 0 and the slot is enabled; otherwise it becomes INVISIBLE and keeps its
     * space. Afterwards, when no screen is shared, each call sets assistantState to 1, so the next
     * updateHead2 or updateName2 in the same refresh reads 1.
     */
    private void updateHead2(String url, boolean enabled){
        if(UserInfoHelper.getUserInfo().getRole() == 3){
            ImageLoaderTools.displayUserHeadImage(url,head2Avatar);
            head2Avatar.setVisibility(View.VISIBLE);
            voiceBox2.setVisibility(View.VISIBLE);
            head2Name.setVisibility(View.VISIBLE);
        }else if(assistantState == 0 && enabled){
            ImageLoaderTools.displayUserHeadImage(url,head2Avatar);
            head2Avatar.setVisibility(View.VISIBLE);
            voiceBox2.setVisibility(View.VISIBLE);
            head2Name.setVisibility(View.VISIBLE);
        }else{
            head2Avatar.setVisibility(View.INVISIBLE);
            voiceBox2.setVisibility(View.INVISIBLE);
            head2Name.setVisibility(View.INVISIBLE);
        }
        boolean screenShared = ConferenceController.isScreenShared();
        if(!screenShared){
            setAssistantState(1);
        }
    }

    /**
     * Applies the same rules as updateHead1 to slot 3.
     */
    private void updateHead3(String url, boolean enabled){
        if(url !=null && !url.equals("")){
            ImageLoaderTools.displayImage(url,head3Avatar);
        }

        if(enabled){
            head3Avatar.setColorFilter(null);
            voiceBox3.setVisibility(View.VISIBLE);
            head3Name.setVisibility(View.VISIBLE);
        }
        else{
            head3Avatar.setImageResource(R.drawable.default_head);
            voiceBox3.setVisibility(View.GONE);
            head3Name.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled slot shows a not-joined placeholder: the student text for local roles 1 and 3,
     * and the teacher text for any other role. This matches who refreshParticipants places in slot
     * 1 (role 4 or role 1).
     */
    private void updateName1(String name, boolean enabled){
        if(enabled){
            name1Text.setText(name);
        }else{
            if(userRole == 1 || userRole == 3 )
            name1Text.setText("学生未加入");
            else
                name1Text.setText("老师未加入");

        }

    }

    /**
     * Shows a fixed label only while assistantState is 0 and the slot is enabled; otherwise it
     * clears the text.
     */
    private void updateName2(String name, boolean enabled){
        if(assistantState == 0 && enabled){
            name2Text.setText("助教");
        }else{
            name2Text.setText("");
        }
    }

    /**
     * Sets the text regardless of enabled; resetNames passes an empty name, which clears it.
     */
    private void updateName3(String name, boolean enabled){
        name3Text.setText(name);
    }

    /**
     * Puts all three slots into their disabled state; through updateHead2 this can also reset
     * assistantState to 1.
     */
    private void resetNames(){
        updateHead1("",false);
        updateHead2("",false);
        updateHead3("",false);

        updateName1("",false);
        updateName2("",false);
        updateName3("",false);
    }

    /**
     * States 0 to 3 relabel the lesson state: role 1 writes lessonState1Text with a top icon, and
     * roles 3 and 4 write lessonState2Text with a left icon. State 2 also colors the timer and,
     * for role 1, checks voiceBox3; state 3 grays and stops the timer. Other states and roles
     * change nothing, and a branch that sets no text color keeps the previous color.
     */
    public void updateLessonState(int state){
        switch(state){
            case 0:
                if(userRole == 1){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teacher_oline_prepare_lessons);
                    // setCompoundDrawables draws each drawable with its own bounds, so without
                    // setBounds the icon would have zero size.
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState1Text.setText(R.string.teaching_prepare_lessons_text);
                    lessonState1Text.setCompoundDrawables(null, drawable2, null, null);
                }
                   else if(userRole == 3){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.teaching_lesson_preparing);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                    }
                 else if(userRole == 4){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.teaching_lesson_preparing);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                }
                break;
            case 1:
                if(userRole == 1){
                    Drawable drawable4 = ContextCompat.getDrawable(context, R.drawable.teacher_oline_stop1_lessons);
                    drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight()); //设置边界
                    lessonState1Text.setText(R.string.teaching_have_lessons_text);
                    lessonState1Text.setCompoundDrawables(null, drawable4, null, null);
                    lessonState1Text.setTextColor(ContextCompat.getColor(context,R.color.app_theme_text_color));}
                else if(userRole == 3){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.teaching_lesson_prepare_ok);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                }
                else if(userRole == 4){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.teaching_lesson_prepare_ok);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                }
                break;
            case 2:
                if(userRole == 1){
                    Drawable drawable3 = ContextCompat.getDrawable(context, R.drawable.teacher_oline_start1_lessons);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight()); //设置边界
                    lessonState1Text.setText(R.string.teaching_finish_lessons_text);
                    lessonState1Text.setCompoundDrawables(null, drawable3, null, null);
                    lessonState1Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                    // For role 1, voiceBox3 carries onCheckedChanged, so if the box was unchecked
                    // this turns the local audio on, shows a toast and syncs the voice state.
                    voiceBox3.setChecked(true);
                }else if(userRole == 3){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_on);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.lesson_on);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                    lessonState2Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                }
                else if(userRole == 4){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_on);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.lesson_on);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                    lessonState2Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                }
                classTimer.setTextColor(ContextCompat.getColor(context,R.color.course_free_price));
                break;
            case 3:
                if(userRole == 1){
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.teacher_oline_prepare_lessons);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                    lessonState1Text.setText(R.string.lesson_off);
                    lessonState1Text.setCompoundDrawables(null, drawable, null, null);
                    lessonState1Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));
                }else if(userRole == 3){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.lesson_off);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                    lessonState2Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));
                }else if(userRole == 4){
                    Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.teaching_lesson_state_off);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight()); //设置边界
                    lessonState2Text.setText(R.string.lesson_off);
                    lessonState2Text.setCompoundDrawables(drawable2, null, null, null); //设置左图标
                    lessonState2Text.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));
                }
                classTimer.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));

                // stop freezes the timer on its last elapsed value.
                classTimer.stop();
                break;
        }
    }

    /**
     * The tag doubles as a count of zero-volume reports. A non-zero volume checks an unchecked box
     * and resets the tag to 1, while an already checked box keeps its count. A zero volume raises
     * the tag until it exceeds 4: from tag 1, four zero reports take it to 5, and the fifth
     * unchecks the box and resets the tag to 1.
     */
    private void updateVoiceCheck(CheckBox vc, int volumn){
        resetVoiceTimeout(vc);
        if(volumn !=0){
            if(!vc.isChecked()){
                vc.setChecked(true);
                vc.setTag(1);
                DebugUtils.d("sidebar",vc.toString()+" check:"+true+" volumn:"+volumn);
            }
        }
        else{
            try {
                // Any exception while reading the tag is swallowed, leaving the box and its count
                // as they were.
                int times = (Integer) vc.getTag();
                if(times>4){
                    vc.setChecked(false);
                    vc.setTag(1);
                    DebugUtils.d("sidebar",vc.toString()+" check:"+false+" volumn:"+volumn);
                }
                else{
                    times++;
                    vc.setTag(times);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every report, silent or not, restarts the timeout. Removing the pending message first keeps
     * one timeout per box, so VoiceResetHandler unchecks the box 1500 ms after its latest report;
     * voiceBox3 gets no timeout.
     */
    private void resetVoiceTimeout(CheckBox vc){
        if(vc == voiceBox1){
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        else if(vc == voiceBox2){
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    /**
     * Looks up each participant's volume by the string form of its agoraUId and passes it to the
     * voice box of the slot refreshParticipants gives that role. Participants with the local
     * user's own role are skipped, and a null report, map or list changes nothing.
     */
    public void updateVolumes(VolumnBean vb){
        if(vb !=null){
            Map<String,Integer> volumnMaps = vb.getVolumnMaps();
            if(volumnMaps !=null){
                List<ParticipantModel> participantModels = lessonController.getParticipants();
                if(participantModels !=null) {
                    for (ParticipantModel participantModel : participantModels) {
                        ConfUserUri user = participantModel.getUserUri();
                        int userRole = user.roleid;
                        long agoralUid = user.agoraUId;
                        int volumn = 0;
                        try {
                            // For a uid missing from the map, get returns null. Unboxing that null
                            // throws, the catch swallows the exception and the volume stays 0, so
                            // the participant counts as silent.
                            volumn = volumnMaps.get(String.valueOf(agoralUid));
                            DebugUtils.d("sidebar", "role:" + userRole + " agorauid:" + agoralUid + " volumn:" + volumn);
                        } catch (Exception e) {
                        }
                        if (this.userRole == 1) {
                            if (userRole == 1) {
                            } else if (userRole == 3) {
                                updateVoiceCheck(voiceBox2, volumn);
                            } else if (userRole == 4) {
                                updateVoiceCheck(voiceBox1, volumn);
                            }
                        } else if (this.userRole == 3) {
                            if (userRole == 1) {
                                updateVoiceCheck(voiceBox3, volumn);
                            } else if (userRole == 3) {

                            } else if (userRole == 4) {
                                updateVoiceCheck(voiceBox1, volumn);
                            }
                        } else if (this.userRole == 4) {
                            if (userRole == 1) {
                                updateVoiceCheck(voiceBox1, volumn);
                            } else if (userRole == 3) {
                                updateVoiceCheck(voiceBox2, volumn);
                            } else if (userRole == 4) {

                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Bound only to the box the user owns: voiceBox2 for role 3 and voiceBox3 otherwise. Checking
     * it turns the user's own audio on and unchecking it turns it off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        DebugUtils.d("sidebar","isChecked:"+isChecked);
        // The audio switch happens even when context is null, but audioEnabled and the toast
        // change only when context is set; syncVoiceState then sends audioEnabled as it stands.
        lessonController.setAudioEnabled(isChecked);
        if(context !=null){
            if(isChecked){
                ToastUtils.showShortToast(context, context.getString(R.string.audio_open));
                audioEnabled =true;
            }else{
                ToastUtils.showShortToast(context, context.getString(R.string.audio_close));
                audioEnabled = false;
            }
        }
        syncVoiceState();
    }

    public void startClassTimer(long lessonStartTime,long currentServerTime){
        // Hides the pre-lesson text set by setTimeBeforeLessonText and shows the timer in its
        // place.
        timeBeforeLessonText.setVisibility(View.GONE);
        classTimer.setVisibility(View.VISIBLE);
        long timeOffset = 0;
        // A lessonStartTime of 0 skips the offset entirely, whatever currentServerTime is.
        if(lessonStartTime !=0)
            timeOffset = currentServerTime - lessonStartTime;
        // Elapsed time shown is now minus base. With currentServerTime 10,000 ms after
        // lessonStartTime, the timer starts at 00:10. An offset of zero or less starts it at
        // 00:00.
        if(timeOffset>0){
            classTimer.setBase(SystemClock.elapsedRealtime() - Math.abs(timeOffset));
        }else{
            classTimer.setBase(SystemClock.elapsedRealtime());
        }
        classTimer.start();
    }
    public void setTimeBeforeLessonText(String text){
        timeBeforeLessonText.setText(text);
    }
    /**
     * No range check is applied; a value other than 0 and 1 hides slot 2 for non-3 roles and
     * leaves the icon unchanged in applyAssistantVisibility.
     */
    public static void setAssistantState(int state){
        assistantState = state;
    }
    public static int getAssistantState(){
        return assistantState;
    }
    public boolean isAssistantHidden() {
        return getAssistantState() == 1;
    }
    /**
     * Changes nothing unless assistantController accepts the request. On acceptance, 1 shows the
     * hide icon and 0 the show icon, voiceBox2 is reset, the state is stored and the slots are
     * rebuilt; AssistantClickListener passes opt 1.
     */
    void applyAssistantChange(int visibilityState, int opt) {
        if(assistantController.requestAssistantVisibility(visibilityState, opt)){
            if(visibilityState == 1){
                assistantVisibleIcon.setImageResource(R.drawable.assistant_hide);
                resetVoice2(false);
            }else if(visibilityState == 0){
                assistantVisibleIcon.setImageResource(R.drawable.assistant_show);
                resetVoice2(true);
            }
            // Stored before refreshParticipants so that updateHead2 and updateName2 read the new
            // value; with no screen shared, updateHead2 sets it back to 1 during that refresh.
            setAssistantState(visibilityState);
            refreshParticipants();
        }
    }
    /**
     * Re-sends the current assistantState with the given source and sets the icon from that state,
     * whether or not the controller accepts.
     */
    public void applyAssistantVisibility(int requestToggleSource) {
        assistantController.requestAssistantVisibility(assistantState, requestToggleSource);
        if (assistantState == 1) {
            assistantVisibleIcon.setImageResource(R.drawable.assistant_hide);
        } else if (assistantState == 0) {
            assistantVisibleIcon.setImageResource(R.drawable.assistant_show);
        }
    }

    /**
     * Both values of vis make voiceBox2 clickable and unchecked. For local role 3 that box carries
     * onCheckedChanged, so unchecking a checked box turns the local audio off, shows a toast and
     * syncs the voice state.
     */
    public void resetVoice2(boolean vis) {
        if (vis) {
            voiceBox2.setClickable(true);
            voiceBox2.setChecked(false);
        } else {
            voiceBox2.setClickable(true);
            voiceBox2.setChecked(false);

        }

    }
    /**
     * Sends audioEnabled as 1 or 0 with the role freshly read from UserInfoHelper, and returns the
     * controller's result.
     */
    public boolean syncVoiceState() {
        return assistantController.sendVoiceState(audioEnabled? 1:0 ,UserInfoHelper.getUserInfo().getRole());
    }


    /**
     * Shows a remote user's voice state on the box of the slot refreshParticipants gives that
     * role. Local role 1 maps role 4 to box 1 and role 3 to box 2; local role 4 maps role 1 to box
     * 1 and role 3 to box 2; local role 3 maps role 4 to box 1 and role 1 to box 3. Unmatched
     * roles, and states other than VOICE_OFF and VOICE_ON, change nothing.
     */
    public void updateVoiceBackground(int voiceState,int remoteFrom){
        int currentRole = UserInfoHelper.getUserInfo().getRole();
        if(currentRole == 1){
            if(remoteFrom == 4){
                if(voiceState == VOICE_OFF){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
            else if(remoteFrom == 3){
                if(voiceState == VOICE_OFF){
                    voiceBox2.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox2.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
        }
        else if(currentRole == 4){
            if(remoteFrom == 1){
                if(voiceState == VOICE_OFF){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
            else if(remoteFrom == 3){
                if(voiceState == VOICE_OFF){
                    voiceBox2.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox2.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
        }
        else if(currentRole == 3){
            if(remoteFrom == 4){
                if(voiceState == VOICE_OFF){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox1.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
            else if(remoteFrom == 1){
                if(voiceState == VOICE_OFF){
                    voiceBox3.setBackgroundResource(R.drawable.teacher_oline_voice_off_green_drawable);
                }
                else if(voiceState == VOICE_ON){
                    voiceBox3.setBackgroundResource(R.drawable.teacher_oline_voice_change_drawabe);
                }
            }
        }
    }
}
