/*
 * Robolectric tests for a lesson's practice and quiz tabs. They reuse LessonListenTest's helpers
 * (openLesson, page, idle, player, playToEnd, MP3) and LessonMenuTest.text. Each test opens lesson
 * (0, 0), clicks a tab in its strip and drives that tab's buttons. It checks status texts, button
 * labels, the RECORD_AUDIO request flow answered through AppHost.answerPermissions, and the quiz's
 * verdicts and scores. setUp clears the static BaseActivity.IS_REPEAT, since a static keeps its
 * value from one test to the next in the same JVM.
 */
package com.rennemex.talkeng_conversation;

import static com.rennemex.talkeng_conversation.LessonListenTest.MP3;
import static com.rennemex.talkeng_conversation.LessonListenTest.idle;
import static com.rennemex.talkeng_conversation.LessonListenTest.openLesson;
import static com.rennemex.talkeng_conversation.LessonListenTest.page;
import static com.rennemex.talkeng_conversation.LessonListenTest.playToEnd;
import static com.rennemex.talkeng_conversation.LessonListenTest.player;
import static com.rennemex.talkeng_conversation.LessonMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rennemex.talkeng_conversation.activity.BaseActivity;
import com.rennemex.talkeng_conversation.activity.ConverTabActivity;
import com.rennemex.talkeng_conversation.views.tabpage.PracticePageActivity;
import com.rennemex.talkeng_conversation.views.tabpage.QuizPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The tabs "2. PRACTICE" and "3. QUIZZES" of a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonPracticeQuizTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // Starts every test with the repeat flag off.
        BaseActivity.IS_REPEAT = false;
    }

    /** Taps the tab at this position in the lesson's tab strip and returns the tab's view. */
    private static View tab(Activity lesson, int position, Class<? extends android.support.v4.app.Fragment> type)
            throws Exception {
        ((ViewGroup) ((ViewGroup) lesson.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        // The click reaches a tab view inside the strip's first child, with positions counted from
        // 0; the tests pass 1 for practice and 2 for quizzes.
        idle();
        return page(lesson, type);
    }

    @Test
    public void practiceRecordsAfterPermissionAndPlaysItBack() throws Exception {
        ConverTabActivity lesson = openLesson(0, 0);
        View practice = tab(lesson, 1, PracticePageActivity.class);
        View status = practice.findViewById(R.id.practice_status);
        practice.findViewById(R.id.btn_practice_audio).performClick();
        idle();
        // The audio button hands the lesson's MP3 to the player and updates the status line.
        assertEquals(MP3, player().getDataSource());
        assertEquals("Playing the lesson audio", text(status));

        View record = practice.findViewById(R.id.btn_practice_record);
        View myVoice = practice.findViewById(R.id.btn_practice_myvoice);
        record.performClick();
        // The first tap on Record only asks for RECORD_AUDIO, with request code 100. The request
        // is read back from the shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(lesson).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Granting the permission starts recording: the lesson audio service stops playing and the
        // button turns into Stop.
        AppHost.answerPermissions(lesson, true);
        assertFalse(BaseActivity.auService.isPlaying());
        assertEquals("Recording... read the sentences aloud, then tap Stop.", text(status));
        assertEquals("Stop", text(record));

        // A second tap stops the recording, restores "Record" and enables the button that plays
        // the user's voice.
        record.performClick();
        assertEquals("Record", text(record));
        assertTrue(myVoice.isEnabled());
        myVoice.performClick();
        assertEquals("Playing your recording", text(status));
        playToEnd();
        // Once playback of the recording has run to its end, the my-voice button is no longer
        // selected.
        assertFalse(myVoice.isSelected());
    }

    @Test
    public void refusedRecordAudioAsksAgainThenTellsAndDoesNotRecord() throws Exception {
        ConverTabActivity lesson = openLesson(0, 0);
        View record = tab(lesson, 1, PracticePageActivity.class).findViewById(R.id.btn_practice_record);
        record.performClick();
        // While the platform reports that a rationale should be shown, a refusal makes the lesson
        // start a screen for a result with request code 100. peek leaves that intent queued.
        shadowOf(lesson.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        AppHost.answerPermissions(lesson, false);
        assertEquals(100, shadowOf(lesson).peekNextStartedActivityForResult().requestCode);
        // With the rationale flag cleared, the next refusal shows a "Permission Denied" dialog
        // instead, and Record keeps its label because no recording began.
        shadowOf(lesson.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        AppHost.answerPermissions(lesson, false);
        assertEquals("Permission Denied", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)));
        assertEquals("Record", text(record));
    }

    /** Picks an option, taps "Check Answer" and returns the verdict. */
    private static String answer(View quiz, int option) {
        // The option must be picked first: Check Answer stays disabled until one is selected.
        quiz.findViewById(option).performClick();
        quiz.findViewById(R.id.btnCheckAnswer).performClick();
        return text(quiz.findViewById(R.id.alert_answer));
    }

    @Test
    public void quizMarksAnswersScoresAndRetries() throws Exception {
        View quiz = tab(openLesson(0, 0), 2, QuizPageActivity.class);
        View check = quiz.findViewById(R.id.btnCheckAnswer);
        assertEquals("Saying Hello: check your listening", text(quiz.findViewById(R.id.q_title)));
        assertEquals("2 Questions", text(quiz.findViewById(R.id.q_number)));
        assertEquals("What time of day is it?", text(quiz.findViewById(R.id.q_name)));
        assertEquals("B. Evening", text(quiz.findViewById(R.id.b)));
        // No option is selected yet, so the check button is off.
        assertFalse(check.isEnabled());
        // A is right for the first question. The button then reads "Continue >", and the next
        // click moves on to question two.
        assertEquals("\u2713 That's the right answer", answer(quiz, R.id.a));
        assertEquals("Continue >", text(check));
        check.performClick();
        assertEquals("How is Anna?", text(quiz.findViewById(R.id.q_name)));
        // A is wrong for the second question.
        assertEquals("\u2715 Sorry, that's not right", answer(quiz, R.id.a));
        check.performClick();
        // With one of two right the result reads "Great job!" and "1/2". The button becomes
        // "Retry", which starts again at question one.
        assertEquals("Great job! Your score:", text(quiz.findViewById(R.id.result_content)));
        assertEquals("1/2", text(quiz.findViewById(R.id.result_score)));
        assertEquals("Retry", text(check));
        check.performClick();
        assertEquals("What time of day is it?", text(quiz.findViewById(R.id.q_name)));
    }

    @Test
    public void quizHidesMissingOptionsGivesEachVerdictAndRestartsOnTheNextLesson() throws Exception {
        ConverTabActivity lesson = openLesson(0, 0);
        View quiz = tab(lesson, 2, QuizPageActivity.class);
        View check = quiz.findViewById(R.id.btnCheckAnswer);
        // The first question offers only A and B, so C and D are gone. The second question brings
        // C back but not D, so option visibility follows each question.
        assertEquals(View.GONE, quiz.findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.d).getVisibility());
        answer(quiz, R.id.a);
        check.performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.d).getVisibility());
        answer(quiz, R.id.b);
        check.performClick();
        // The result line depends on the score. Here A and B are both right, giving 2/2 and
        // "Excellent!". After Retry, answering B then C gets both wrong, giving 0/2 and "Bad
        // luck!".
        assertEquals("Excellent! Your score:", text(quiz.findViewById(R.id.result_content)));
        assertEquals("2/2", text(quiz.findViewById(R.id.result_score)));
        // This click is Retry, back to question one.
        check.performClick();
        answer(quiz, R.id.b);
        check.performClick();
        answer(quiz, R.id.c);
        check.performClick();
        assertEquals("Bad luck! Your score:", text(quiz.findViewById(R.id.result_content)));
        assertEquals("0/2", text(quiz.findViewById(R.id.result_score)));

        // The last step of a quiz, "Retry", then the next lesson: its quiz starts at the check step.
        lesson.findViewById(R.id.btnNext).performClick();
        // The next lesson's quiz is shown in the same page view: a four-option question with D
        // visible, the button reset to "Check Answer", and B correct.
        assertEquals("Where is Lisa from?", text(quiz.findViewById(R.id.q_name)));
        assertEquals("D. Ireland", text(quiz.findViewById(R.id.d)));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.d).getVisibility());
        assertEquals("Check Answer", text(check));
        assertEquals("\u2713 That's the right answer", answer(quiz, R.id.b));
    }
}
