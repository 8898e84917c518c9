/*
 * Runs a multiple-choice quiz for one lesson inside a tab page: the lesson's question_content JSON
 * is parsed into Question objects, which are shown one at a time through a four-option radio
 * group. A single button drives the flow through its selected state: unselected means the next
 * press checks the chosen option and shows feedback, selected means the next press advances, and
 * after the last question it shows the score and becomes Retry. Progress lives in static fields,
 * so all instances share qIndex, qSelect and numCorrect. The native ad loads first and the banner
 * after it, and each is revealed only under the BaseActivity settings checked in its listener.
 */
package com.rennemex.talkeng_conversation.views.tabpage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.models.LessonObj;
import com.rennemex.talkeng_conversation.models.Question;
import com.rennemex.talkeng_conversation.models.QuizGameObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizPageActivity extends Fragment {

    public static QuizGameObj quizObj = null;
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private static QuizPageActivity fragment = null;
    private static ListenPageActivity.CallBackListener callbackListener = null;
    public static Activity activity = null;
    public LessonObj lesson;
    private TextView title = null;
    private TextView qTitle = null;
    private TextView qNumber = null;
    private TextView qName = null;
    /**
     * Set from arrQ.size() in loadData, so it matches the questions actually parsed rather than
     * lesson.question_number.
     */
    private int q_number = 0;
    private RadioGroup group = null;
    private RadioButton ra = null;
    private RadioButton rb = null;
    private RadioButton rc = null;
    private RadioButton rd = null;
    private Button btnCheckAnswer = null;
    private TextView alertAnswer = null;
    private TextView resultContent = null;
    private TextView resultScore = null;
    /**
     * Position of the shown question in arrQ; it is -1 after the result screen so the Retry press,
     * which adds one, restarts at 0.
     */
    private static int qIndex = 0;
    /**
     * Position of the checked radio button within the group, 0 for A through 3 for D, or -1 when
     * nothing is chosen.
     */
    private static int qSelect = -1;
    /**
     * Correct answers so far; reset by loadData and again when the result screen is shown.
     */
    private static int numCorrect = 0;
    private ArrayList<Question> arrQ = null;

    /**
     * The page number and lesson travel in the argument Bundle and are read back in onCreate; the
     * listener and the new fragment go into static fields, so each call replaces the ones from the
     * previous call.
     */
    public static QuizPageActivity newInstance(int page, LessonObj lesson, ListenPageActivity.CallBackListener listener) {
        callbackListener = listener;
        fragment = new QuizPageActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putParcelable("lesson", lesson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the arguments on this instance.
     */
    public void updateArg(int page, LessonObj lesson){
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putParcelable("lesson", lesson);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance or updateArg; the lesson read here is what loadData
        // shows when the view is created.
        mPage = getArguments().getInt(ARG_PAGE);
        lesson = getArguments().getParcelable("lesson");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_conver_tab_quizpage, container, false);

        final AdView bannerAds = (AdView) view.findViewById(R.id.banner_ads);
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only when ads are not removed and numOpen is at least
                // 5; otherwise it keeps the visibility the layout gives it.
                if(!BaseActivity.REMOVE_ADS && BaseActivity.numOpen >=5) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        // The banner request waits for the native ad's result, since both the loaded and the
        // failed callbacks start it.
        final NativeExpressAdView nativeAds = (NativeExpressAdView) view.findViewById(R.id.native_ads);
        AdRequest request1 = new AdRequest.Builder().build();
        nativeAds.loadAd(request1);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest request2 = new AdRequest.Builder().build();
                bannerAds.loadAd(request2);
                if(!BaseActivity.REMOVE_ADS && BaseActivity.numOpen >=5) {
                    nativeAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdRequest request2 = new AdRequest.Builder().build();
                bannerAds.loadAd(request2);
                // Only this failure path attaches the banner listener, so the banner's visibility
                // check runs only after the native ad failed.
                bannerAds.setAdListener(listener);
            }
        });

        qTitle = (TextView) view.findViewById(R.id.q_title);
        qTitle.setTypeface(BaseActivity.fontBold);
        qNumber = (TextView) view.findViewById(R.id.q_number);
        qNumber.setTypeface(BaseActivity.font);
        qName = (TextView) view.findViewById(R.id.q_name);
        qName.setTypeface(BaseActivity.fontBold);
        resultContent = (TextView) view.findViewById(R.id.result_content);
        resultContent.setTypeface(BaseActivity.fontBold);
        resultScore = (TextView) view.findViewById(R.id.result_score);
        resultScore.setTypeface(BaseActivity.fontBold);

        group = (RadioGroup) view.findViewById(R.id.q_options);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked id; indexOfChild turns it into a position, which checkAnswer
                // uses to index arrAnswers, so that position follows the order of the children in
                // the layout.
                View radioButton = radioGroup.findViewById(i);
                qSelect = radioGroup.indexOfChild(radioButton);
                btnCheckAnswer.setEnabled(true);
            }
        });
        ra = (RadioButton) view.findViewById(R.id.a);
        rb = (RadioButton) view.findViewById(R.id.b);
        rc = (RadioButton) view.findViewById(R.id.c);
        rd = (RadioButton) view.findViewById(R.id.d);
        alertAnswer = (TextView) view.findViewById(R.id.alert_answer);
        alertAnswer.setTypeface(BaseActivity.font);
        alertAnswer.setVisibility(View.GONE);
        btnCheckAnswer = (Button) view.findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setTypeface(BaseActivity.fontBold);
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer();
            }
        });

        loadData();

        return view;
    }

    public void refreshData(LessonObj lesson){
        this.lesson = lesson;
        loadData();
    }

    private void loadData(){
        try {
            // A null lesson leaves the screen as it was; any exception below, such as one from a
            // view that is still null, is swallowed by the outer catch.
            if(lesson != null){
                qTitle.setText(lesson.question_title);
                // For example, a question_number of 1 gives "1 Question" and a question_number of
                // 3 gives "3 Questions".
                qNumber.setText(lesson.question_number+" Question"+(lesson.question_number>1?"s":""));
                try {
                    arrQ = new ArrayList<Question>();
                    // Expected shape: an array of objects, each with question_name, a
                    // question_content array of option texts and a parallel question_answer array
                    // of integer flags; a parse error ends the loop but keeps the questions read
                    // so far.
                    JSONArray jsArr = new JSONArray(lesson.question_content);
                    for (int i = 0; i < jsArr.length(); i++) {
                        JSONObject jsobj = jsArr.getJSONObject(i);
                        String name = jsobj.getString("question_name");
                        JSONArray jsArray = jsobj.getJSONArray("question_content");
                        ArrayList<String> arrC = new ArrayList<String>();
                        for (int j = 0; j < jsArray.length(); j++) {
                            arrC.add(jsArray.getString(j));
                        }
                        JSONArray jsArray1 = jsobj.getJSONArray("question_answer");
                        ArrayList<String> arrAws = new ArrayList<String>();
                        for (int j = 0; j < jsArray1.length(); j++) {
                            arrAws.add(jsArray1.getString(j));
                        }
                        // Questions are numbered from 1 in array order.
                        Question qObj = new Question(i+1, name, arrC, arrAws);
                        arrQ.add(qObj);
                    }
                }catch(Throwable t){
                    t.printStackTrace();
                }
                numCorrect = 0;
                qIndex = 0;
                // Back to the check step, whatever step the previous lesson's quiz was left in.
                btnCheckAnswer.setSelected(false);
                btnCheckAnswer.setText("Check Answer");
                alertAnswer.setVisibility(View.GONE);
                group.clearCheck();
                // total used for the final score
                q_number = arrQ.size();
                loadQuestion();
            }
        }catch(Exception e){}
    }

    private void loadQuestion(){
        // Past the last question this shows the result; with an empty list it goes straight here
        // and shows "Excellent!" with 0/0, since numCorrect equals q_number.
        if(qIndex >= arrQ.size()){
            String str = "Bad luck!";
            // All correct gives Excellent!, some correct gives Great job! and none gives Bad
            // luck!; for example, 3 of 5 shows "Great job! Your score:" above 3/5.
            if(numCorrect == q_number){
                str = "Excellent!";
            }else if(numCorrect > 0){
                str = "Great job!";
            }
            str += " Your score:";

            group.setVisibility(View.INVISIBLE);
            qName.setVisibility(View.INVISIBLE);
            alertAnswer.setVisibility(View.GONE);

            resultScore.setVisibility(View.VISIBLE);
            resultScore.setText(""+numCorrect+"/"+q_number);
            resultContent.setVisibility(View.VISIBLE);
            resultContent.setText(str);
            // Selected plus enabled sends the next press into checkAnswer's advance branch, where
            // qIndex goes from -1 to 0 and the quiz restarts.
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Retry");
            qIndex = -1;
            numCorrect = 0;
            return;
        }else{
            // Stays disabled until an option is checked, when the group's change listener enables
            // it.
            btnCheckAnswer.setEnabled(false);
            resultScore.setVisibility(View.GONE);
            resultContent.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            qName.setVisibility(View.VISIBLE);
        }
        Question obj = arrQ.get(qIndex);
        if(obj != null){
            qName.setText(obj.qName);
            rc.setVisibility(View.VISIBLE);
            rd.setVisibility(View.VISIBLE);
            // Two options hide C and D and three options hide D; any other count leaves all four
            // buttons visible.
            if(obj.arrContents.size() == 2){
                rc.setVisibility(View.GONE);
                rd.setVisibility(View.GONE);
            }else if(obj.arrContents.size() == 3){
                rd.setVisibility(View.GONE);
            }
            qSelect = -1;
            int i = 0;
            // Only the first four options get a button, because the switch ignores any index above
            // 3.
            for (String s : obj.arrContents) {
                switch (i) {
                    case 0:
                        ra.setText("A. " + s);
                        break;
                    case 1:
                        rb.setText("B. " + s);
                        break;
                    case 2:
                        rc.setText("C. " + s);
                        break;
                    case 3:
                        rd.setText("D. " + s);
                        break;
                }
                i++;
            }
        }
    }

    private void checkAnswer(){
        // Check step: it reveals the feedback and counts a correct pick, and the button turns into
        // Continue.
        if(!btnCheckAnswer.isSelected()){
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Continue >");
            alertAnswer.setVisibility(View.VISIBLE);
            Question obj = arrQ.get(qIndex);
            // With no option picked, or a pick beyond the answer list, the feedback line is shown
            // but neither its text nor the count changes.
            if(qSelect >= 0 && qSelect < obj.arrAnswers.size()) {
                // The flag at the chosen position must be an integer string, and 1 marks it
                // correct; for example, answers ["0","1","0"] with B chosen (qSelect 1) score a
                // point.
                int n = Integer.valueOf(obj.arrAnswers.get(qSelect));
                if (n == 1) {
                    alertAnswer.setText("✓ That's the right answer");
                    // The alert's selected state records whether the pick was right or wrong.
                    alertAnswer.setSelected(true);
                    numCorrect ++;
                } else {
                    alertAnswer.setText("✕ Sorry, that's not right");
                    alertAnswer.setSelected(false);
                }
            }
        }else{
            // Continue step, also reached by Retry: it resets the button and the selection, then
            // moves to the next question or, after the last one, to the result screen.
            btnCheckAnswer.setText("Check Answer");
            btnCheckAnswer.setSelected(false);
            btnCheckAnswer.setEnabled(false);
            alertAnswer.setVisibility(View.GONE);
            qIndex ++;
            group.clearCheck();
            qSelect = -1;
            loadQuestion();
        }
    }

}
