/*
 * Runs a multiple-choice quiz taken from the static quizObj. onCreate parses quizObj.content, a
 * JSON array of questions with option texts and per-option answer flags, into arrQ, and
 * loadQuestion then shows the question at qIndex. One button alternates between states using its
 * selected flag: checkAnswer grades the chosen option and switches to "Continue >", and the next
 * press advances qIndex and loads the next question. After the last question, loadQuestion shows
 * the score, stores completion and result on quizObj, and sets qIndex to -1 so that the Retry
 * press, which goes through the advance branch, starts again at 0. qIndex, qSelect and numCorrect
 * are static and shared across instances, and onCreate resets them.
 */
package com.rennemex.talkeng_conversation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rennemex.talkeng_conversation.R;
import com.rennemex.talkeng_conversation.models.Question;
import com.rennemex.talkeng_conversation.models.QuizGameObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizGameActivity extends BaseActivity {

    // custom views, button, imagview, textview, scrollview....
    private TextView title = null;
    private TextView qTitle = null;
    private TextView qNumber = null;
    private TextView qName = null;
    private String q_type = "";
    private String q_title = "";
    private String q_content = "";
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
     * Must be set before this activity starts; if it is null (e.g. the process was recreated),
     * there is no quiz to play and the activity closes at once.
     */
    public static QuizGameObj quizObj = null;

    // private variable for mannager object!
    private static int qIndex = 0;
    /**
     * Index of the checked option among the radio group's children, or -1 when none is checked; it
     * is the index checked against arrAnswers.
     */
    private static int qSelect = -1;
    private static int numCorrect = 0;
    private ArrayList<Question> arrQ = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (quizObj == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_game);

        // The header always shows this fixed text rather than the quiz title, which goes into
        // qTitle below.
        String strTitle = "Quiz Game";
        try {
            q_type = quizObj.type;
            q_title = quizObj.title;
            q_content = quizObj.content;
            q_number = quizObj.q_num;
        } catch (Exception e) {
            e.printStackTrace();
        }

        title = (TextView) findViewById(R.id.title);
        title.setText(strTitle);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        AdListener listener;
        listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        bannerAds.setVisibility(View.VISIBLE);
                    }
                }
                super.onAdLoaded();
            }
        };
        final NativeExpressAdView nativeAds = (NativeExpressAdView) findViewById(R.id.native_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        nativeAds.loadAd(adRequest);
        nativeAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // As in the native ad callbacks, the banner is requested only after the first
                // native ad finishes loading or failing.
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
                if (!REMOVE_ADS) {
                    if (numOpen >= 5) {
                        nativeAds.setVisibility(View.VISIBLE);
                    }
                }

                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                bannerAds.loadAd(new AdRequest.Builder().build());
                bannerAds.setAdListener(listener);
            }
        });
        NativeExpressAdView nativeAds2 = (NativeExpressAdView) findViewById(R.id.native_ads2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        nativeAds2.loadAd(adRequest2);

        NativeExpressAdView nativeAds3 = (NativeExpressAdView) findViewById(R.id.native_ads3);
        AdRequest adRequest3 = new AdRequest.Builder().build();
        nativeAds3.loadAd(adRequest3);


        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RESULT_OK is set before finishing so the calling activity receives it with the
                // back navigation.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        qTitle = (TextView) findViewById(R.id.q_title);
        qTitle.setTypeface(fontBold);
        qTitle.setText(q_title);
        qNumber = (TextView) findViewById(R.id.q_number);
        qNumber.setTypeface(font);
        // Example: q_number 1 gives "1 Question" and q_number 3 gives "3 Questions".
        qNumber.setText(q_number + " Question" + (q_number != 1 ? "s" : ""));
        qName = (TextView) findViewById(R.id.q_name);
        qName.setTypeface(fontBold);
        resultContent = (TextView) findViewById(R.id.result_content);
        resultContent.setTypeface(fontBold);
        resultScore = (TextView) findViewById(R.id.result_score);
        resultScore.setTypeface(fontBold);

        group = (RadioGroup) findViewById(R.id.q_options);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // After clearCheck the id is -1, so no view is found, qSelect becomes -1 and the
                // button is still enabled; loadQuestion disables it again afterwards.
                View radioButton = radioGroup.findViewById(i);
                qSelect = radioGroup.indexOfChild(radioButton);
                btnCheckAnswer.setEnabled(true);
            }
        });
        ra = (RadioButton) findViewById(R.id.a);
        rb = (RadioButton) findViewById(R.id.b);
        rc = (RadioButton) findViewById(R.id.c);
        rd = (RadioButton) findViewById(R.id.d);

        alertAnswer = (TextView) findViewById(R.id.alert_answer);
        alertAnswer.setTypeface(font);
        alertAnswer.setVisibility(View.GONE);

        btnCheckAnswer = (Button) findViewById(R.id.btnCheckAnswer);
        btnCheckAnswer.setTypeface(fontBold);
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer();
            }
        });

        try {
            arrQ = new ArrayList<Question>();
            // With the default empty q_content or malformed JSON, parsing throws and is caught
            // below, and arrQ keeps only the questions read before the error. With an empty arrQ,
            // loadQuestion goes straight to the score screen.
            JSONArray jsArr = new JSONArray(q_content);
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
                // Questions are numbered from 1 in JSON order.
                Question qObj = new Question(i + 1, name, arrC, arrAws);
                arrQ.add(qObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The static counters are reset here so progress from an earlier instance does not carry
        // over.
        numCorrect = 0;
        qIndex = 0;
        loadQuestion();
    }

    private void loadQuestion() {
        if (qIndex >= arrQ.size()) {
            String prefix = "Bad luck!";
            // The grade is compared with quizObj.q_num, not arrQ.size(). With q_number 5: a score
            // of 5 gives "Excellent!", 1 to 4 gives "Great job!" and 0 gives "Bad luck!".
            if (numCorrect == q_number) {
                prefix = "Excellent!";
            } else if (numCorrect > 0) {
                prefix = "Great job!";
            }
            String str = prefix + " Your score:";

            quizObj.isCompleted = 1;
            quizObj.num_result = numCorrect;
            // Completion and score are written to quizObj and persisted through its save() before
            // the score is shown.
            quizObj.save();

            group.setVisibility(View.INVISIBLE);
            qName.setVisibility(View.INVISIBLE);
            alertAnswer.setVisibility(View.GONE);
            resultScore.setVisibility(View.VISIBLE);
            resultScore.setText(numCorrect + "/" + q_number);
            resultContent.setVisibility(View.VISIBLE);
            resultContent.setText(str);

            // The button is left selected so the next press takes the advance branch of
            // checkAnswer, which restarts the quiz.
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Retry");

            // Set to -1 because the Retry press increments qIndex before loading, which brings it
            // back to 0.
            qIndex = -1;
            numCorrect = 0;
        } else {
            btnCheckAnswer.setEnabled(false);

            resultScore.setVisibility(View.GONE);
            resultContent.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            qName.setVisibility(View.VISIBLE);

            Question obj = arrQ.get(qIndex);
            if (obj != null) {
                qName.setText((qIndex + 1) + ". " + obj.qName);
                // Options C and D are made visible again first, because a previous question may
                // have hidden them. Two options hide C and D, three hide D, and any other count
                // shows all four. Texts beyond the fourth are never shown.
                rc.setVisibility(View.VISIBLE);
                rd.setVisibility(View.VISIBLE);
                if (obj.arrContents.size() == 2) {
                    rc.setVisibility(View.GONE);
                    rd.setVisibility(View.GONE);
                } else if (obj.arrContents.size() == 3) {
                    rd.setVisibility(View.GONE);
                }

                qSelect = -1;
                int i = 0;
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
    }

    private void checkAnswer() {
        // The unselected state means the answer has not been checked yet.
        if (!btnCheckAnswer.isSelected()) {
            btnCheckAnswer.setSelected(true);
            btnCheckAnswer.setEnabled(true);
            btnCheckAnswer.setText("Continue >");
            alertAnswer.setVisibility(View.VISIBLE);

            Question obj = arrQ.get(qIndex);
            // If no valid option is selected, no grading happens and the alert keeps whatever text
            // it had.
            if (qSelect >= 0 && qSelect < obj.arrAnswers.size()) {
                // Answer flags are numeric strings, and "1" marks the correct option. With flags
                // ["0","1","0","0"], choosing B (qSelect 1) gives n = 1, which counts as correct.
                int n = Integer.valueOf(obj.arrAnswers.get(qSelect));
                if (n == 1) {
                    alertAnswer.setText("✓ That's the right answer");
                    alertAnswer.setSelected(true);
                    numCorrect++;
                } else {
                    alertAnswer.setText("✕ Sorry, that's not right");
                    alertAnswer.setSelected(false);
                }
            }

        } else {
            // This branch handles both "Continue >" after a graded answer and "Retry" after the
            // score screen.
            btnCheckAnswer.setText("Check Answer");
            btnCheckAnswer.setSelected(false);
            btnCheckAnswer.setEnabled(false);
            alertAnswer.setVisibility(View.GONE);

            qIndex++;
            // clearCheck fires the group listener, which enables the button again. loadQuestion,
            // called after it, disables the button until a new option is picked.
            group.clearCheck();
            qSelect = -1;

            loadQuestion();
        }
    }
}
