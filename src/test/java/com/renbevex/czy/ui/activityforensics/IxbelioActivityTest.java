/*
 * Exercises the notarization application and its sub-screens against the server. The first test
 * chooses purpose and language from list screens, submits through face verification and reads the
 * filed application back. Other tests cover FormAddActivity parsing field definitions, typing into
 * recycled rows, select options and cleared fields, as well as PartyInfoActivity positions after a
 * deletion. The last test edits the own party of a user registered with a Hong Kong and Macao
 * pass. The helpers choose, row, form, type and submit drive these screens as a user would,
 * handing results back through receiveResult.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlalin.easy.R;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.entity.PartyInfoBean;
import com.renbevex.czy.ui.adapter.IxbelioFormAdapter;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.api.AppConfig;
import server.Client;
import server.StubServer;

/** Applying for notarization (office hall → IxbelioActivity) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IxbelioActivityTest {

    /** Taps the form's entry, runs the list screen it starts, taps the row showing text and hands its result back. */
    @SuppressWarnings("unchecked")
    static void choose(IxbelioActivity form, int entry, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // a tap in a frame of its own (the binding drops taps within one frame)
        form.findViewById(entry).performClick();
        // The entry starts its list screen for result, and the class is read from that intent so
        // one helper serves every list.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Building with the started intent gives the list screen the extras the form put on it.
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(started.intent.getComponent().getClassName()),
                started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View[] row = new View[1];
        // The list fills asynchronously; the one-element array lets the lambda pass the found row
        // out, and each poll lays the list out again through row.
        idleUntil(() -> (row[0] = row(list, text)) != null);
        row[0].performClick();
        // The list screen's own result code and data are delivered to the form under the original
        // request, as onActivityResult would receive them.
        shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Lays the list out at 1080 by 1920 so its visible rows are bound, then returns the
     * layout_content of the first child whose tv_content equals text, or null if no shown row
     * does; rows beyond the screen are never searched.
     */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_content);
            if (name != null && text.equals(name.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.layout_content);
            }
        }
        return null;
    }

    @Test
    public void filesThePurposeAndLanguageChosenFromTheirLists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client c = Client.user();
        String face = c.face();
        c.signInApp(app);
        PreferenceUtils.saveUsername(app, "申请人");
        PreferenceUtils.saveIdCardNumber(app, c.idNumber);
        IxbelioActivity form = Robolectric.buildActivity(IxbelioActivity.class, new Intent().putExtra("id", "office-sz-1")
                .putExtra("name", "深圳市第一公证处").putExtra("bsdtUuid", "hall-sz-1a").putExtra("bsdtName", "福田办证大厅")
                .putExtra("contactNumber", "0755-10000001")).setup().get();
        // Draining every pending start-for-result here means the next one read in choose is the
        // entry's list screen.
        while (shadowOf(form).getNextStartedActivityForResult() != null) { } // the permission request

        form.btSubmit.performClick(); // no matter chosen yet
        assertEquals("请选择公证事项", ShadowToast.getTextOfLatestToast());

        choose(form, R.id.layout_ixbelio_matters, "保全证据");
        choose(form, R.id.layout_use, "诉讼");
        choose(form, R.id.ll_translation_language, "英语");
        assertEquals("诉讼", form.tvUse.getText().toString());
        assertEquals("英语", form.tvLanguage.getText().toString());
        form.btSubmit.performClick();
        ShadowActivity.IntentForResult check = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(FaceLoginActivity.class.getName(), check.intent.getComponent().getClassName());
        // The verification result goes back with code 105 and this user's face string as
        // face_verify_token, after which the form files the application.
        shadowOf(form).receiveResult(check.intent, 105, new Intent().putExtra("face_verify_token", face));

        // The form finishing marks the point where the application has been sent.
        idleUntil(form::isFinishing);
        // The user's applications as applicant are read from page one and the first entry taken,
        // then its detail is fetched by uuid.
        JsonObject mine = c.get(AppConfig.applyListPath + "?page=1&page_size=10&is_applicant=true").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject filed = c.get(AppConfig.applyDetailPath + "?apply_uuid=" + mine.get("uuid").getAsString()).getAsJsonObject("data");
        // The choices must reach the server as code and name pairs: 诉讼 with ytCode 02 and 英语 with
        // fyyzCode 1.
        assertEquals("02 诉讼 1 英语", filed.get("ytCode").getAsString() + " " + filed.get("ytName").getAsString() + " "
                + filed.get("fyyzCode").getAsString() + " " + filed.get("fyyzName").getAsString());
    }

    /** Opens the form screen with a field definition and, if given, its saved values. */
    private static FormAddActivity form(String fileForm, String tpFileData) {
        // titleName is fixed; fileForm carries the JSON field definitions and tpFileData, when
        // given, the saved values.
        Intent intent = new Intent().putExtra("fileForm", fileForm).putExtra("titleName", "用途信息");
        if (tpFileData != null) {
            intent.putExtra("tpFileData", tpFileData);
        }
        return Robolectric.buildActivity(FormAddActivity.class, intent).setup().get();
    }

    /** Scrolls the row at position into view and types text into its line or text box, whichever it shows. */
    private static void type(RecyclerView list, int position, String text) {
        // Scrolling takes effect on the next layout pass, so the list is measured and laid out at
        // its own size before the holder at position is looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", row);
        IxbelioFormAdapter.CustomViewHolder holder = (IxbelioFormAdapter.CustomViewHolder) row;
        // Textarea rows show textareaView and other rows inputView, so the visible one is the
        // field a user would type into.
        EditText field = holder.textareaView.getVisibility() == View.VISIBLE ? holder.textareaView : holder.inputView;
        field.setText(text);
    }

    /** Taps submit in a frame of its own and returns the "bean" extra of the 103 result. */
    private static String submit(FormAddActivity screen) {
        // Idling before the tap gives it a frame of its own, and idling after lets the result be
        // set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        screen.btSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form screen must finish with code 103; its "bean" extra holds the submitted values
        // as a JSON string.
        assertEquals(103, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("bean");
    }

    @Test
    public void emptySavedFormValuesStillShowTheFormAndSubmitIt() {
        // Saved values of "{}" must not keep the single input field from showing.
        FormAddActivity screen = form("[{\"name\":\"place\",\"title\":\"使用地点\",\"type\":\"input\"}]", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        type(screen.mRecyclerView, 0, "深圳");
        // Only the typed field appears in the output, so nothing is added from the empty saved
        // values.
        assertEquals("{\"place\":\"深圳\"}", submit(screen));
    }

    @Test
    public void aFormOfOneNestedGroupShowsItsFieldsAndSubmitsThem() {
        // The two definitions are wrapped in an extra array and must still become two rows, an
        // input and a textarea.
        FormAddActivity screen = form("[[{\"name\":\"place\",\"title\":\"使用地点\",\"type\":\"input\"},"
                + "{\"name\":\"note\",\"title\":\"备注\",\"type\":\"textarea\"}]]", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The visible submit button shows the nested definition was read as a form.
        assertEquals(View.VISIBLE, screen.btSubmit.getVisibility());
        type(screen.mRecyclerView, 0, "深圳");
        type(screen.mRecyclerView, 1, "用于诉讼");
        // Compared as parsed JSON so the key order of the output does not matter.
        assertEquals(JsonParser.parseString("{\"place\":\"深圳\",\"note\":\"用于诉讼\"}"), JsonParser.parseString(submit(screen)));
    }

    @Test
    public void textTypedIntoScrolledFormFieldsLandsOnlyInItsOwnField() {
        // more fields than the screen holds, so rows reuse the views of rows scrolled away
        StringBuilder fields = new StringBuilder("[");
        JsonObject typed = new JsonObject();
        // Fields f0 to f9 are input rows and f10 to f19 textarea rows, so both view kinds are
        // recycled; typed holds the expected name-to-value map.
        for (int i = 0; i < 20; i++) {
            fields.append(i == 0 ? "" : ",").append("{\"name\":\"f").append(i).append("\",\"title\":\"字段").append(i)
                    .append("\",\"type\":\"").append(i < 10 ? "input" : "textarea").append("\"}");
            typed.addProperty("f" + i, "值" + i);
        }
        FormAddActivity screen = form(fields.append("]").toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row is scrolled to and typed in turn; a recycled view still tied to an earlier
        // field would write its value under the wrong key and the map would differ.
        for (int i = 0; i < 20; i++) {
            type(screen.mRecyclerView, i, "值" + i);
        }
        assertEquals(typed, JsonParser.parseString(submit(screen)));
    }

    @Test
    public void tappingAPartyAfterDeletingAnEarlierOneOpensThatParty() {
        ArrayList<PartyInfoBean> parties = new ArrayList<>();
        for (String name : new String[] {"张三", "李四", "王五"}) {
            PartyInfoBean party = new PartyInfoBean();
            party.setDsrName(name);
            parties.add(party);
        }
        PartyInfoActivity screen = Robolectric.buildActivity(PartyInfoActivity.class, new Intent().putExtra("list", parties)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.mRecyclerView;
        // delete the first party with its row's delete button, then tap the last row
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the deletion, 王五 moves from position 2 to 1; the tap must open the party at its
        // current position, not the one its row was first bound with.
        View last = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("王五", ((TextView) last.findViewById(R.id.tv_party_name)).getText().toString());
        last.findViewById(R.id.layout_content).performClick();

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PartyInfoAddActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("王五", ((PartyInfoBean) started.intent.getSerializableExtra("bean")).getDsrName());
        // The position extra must be 1, the party's index after the deletion.
        assertEquals(1, started.intent.getIntExtra("position", -1));
    }

    @Test
    public void editingTheOwnPartyOfAUserWithAHongKongMacaoPassKeepsThatEvidenceType() throws Exception {
        // a user registered with a Hong Kong and Macao pass (id type 516) signs in with the password
        Client c = Client.user();
        // The new number keeps the last digits of the user's phone behind a fixed prefix, and the
        // id number reuses its digits after an H.
        String phone = "1380000" + c.phone.substring(7);
        // A code is requested first so the server's accounts can give the verify code the
        // registration needs.
        c.get(AppConfig.sendCodePath + "?phone_number=" + phone);
        c.multipart(AppConfig.registerPath, "real_name", "港澳用户", "password", "Abc123", "check_password", "Abc123", "id_type", "516",
                "idcard_number", "H" + phone.substring(3), "phone_number", phone, "birth_date", "1990-01-02", "expiry_date",
                "2030-01-01", "gender", "1", "verify_code", StubServer.local().accounts.codeFor(phone));
        // The launch count is set before LoginActivity starts, as other tests in this package do
        // before their first screen.
        CzyApp.launchCount = 1;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.Ledit_name.setText(phone);
        login.Ledit_password.setText("Abc123");
        // The agreement box is checked before the tap, and the looper is idled so the tap lands in
        // a frame of its own.
        login.mCheckRead.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        login.btnLogin.performClick();
        // Login finishes its activity once the sign-in succeeds, so the form opened next has a
        // signed-in user.
        idleUntil(login::isFinishing);

        // the application lists the user as its party; the user opens that party and saves it unchanged
        IxbelioActivity form = Robolectric.buildActivity(IxbelioActivity.class, new Intent().putExtra("id", "office-sz-1")
                .putExtra("name", "深圳市第一公证处").putExtra("bsdtUuid", "hall-sz-1a").putExtra("bsdtName", "福田办证大厅")
                .putExtra("contactNumber", "0755-10000001")).setup().get();
        // As in the first test, pending requests are drained before the party row is tapped.
        while (shadowOf(form).getNextStartedActivityForResult() != null) { } // the permission request
        shadowOf(Looper.getMainLooper()).idle();
        // The first party row is the signed-in user; its name layout opens PartyInfoAddActivity
        // for result.
        form.party_recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_party_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        PartyInfoAddActivity party = Robolectric.buildActivity(PartyInfoAddActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        party.btSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving without changes ends with code 101, and that result is passed back to the form as
        // the edited party.
        assertEquals(101, shadowOf(party).getResultCode());
        shadowOf(form).receiveResult(started.intent, 101, shadowOf(party).getResultIntent());
        // After the round trip, the form's first party must still carry the user's name and
        // evidence type 5.
        assertEquals("港澳用户 5", form.parties.get(0).getDsrName() + " " + form.parties.get(0).getDsrZjlx());
    }

    @Test
    public void eachSelectRowOffersItsOwnOptionsAndSubmitsTheChosenValue() {
        FormAddActivity screen = form("[{\"name\":\"use\",\"title\":\"用途\",\"type\":\"select\",\"data\":[{\"name\":\"诉讼\",\"data\":\"01\"},"
                + "{\"name\":\"仲裁\",\"data\":\"02\"}]},{\"name\":\"lang\",\"title\":\"语言\",\"type\":\"select\",\"data\":"
                + "[{\"name\":\"英语\",\"data\":\"en\"},{\"name\":\"日语\",\"data\":\"ja\"},{\"name\":\"法语\",\"data\":\"fr\"}]}]", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Each select row's dialog items are kept separately, so the test can tell whether the two
        // rows share one option list.
        String[] shown = new String[2];
        for (int row = 0; row < 2; row++) {
            IxbelioFormAdapter.CustomViewHolder holder =
                    (IxbelioFormAdapter.CustomViewHolder) screen.mRecyclerView.findViewHolderForAdapterPosition(row);
            // Each select opens an AlertDialog, and the second item is chosen in both: 仲裁 and 日语.
            holder.selectView.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shown[row] = Arrays.toString(shadowOf(dialog).getItems());
            shadowOf(dialog).clickOnItem(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[诉讼, 仲裁] [英语, 日语, 法语]", shown[0] + " " + shown[1]);
        // The submission carries each option's data value rather than its name: 02 and ja.
        assertEquals(JsonParser.parseString("{\"use\":\"02\",\"lang\":\"ja\"}"), JsonParser.parseString(submit(screen)));
    }

    @Test
    public void aClearedFieldIsNotSubmittedWithItsOldValue() {
        FormAddActivity screen = form("[{\"name\":\"place\",\"title\":\"使用地点\",\"type\":\"input\"},"
                + "{\"name\":\"note\",\"title\":\"备注\",\"type\":\"textarea\"}]", null);
        shadowOf(Looper.getMainLooper()).idle();
        type(screen.mRecyclerView, 0, "深圳");
        type(screen.mRecyclerView, 1, "用于诉讼");
        // Typing empty text into the note must clear the value stored for it.
        type(screen.mRecyclerView, 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        screen.btSubmit.performClick(); // the note was cleared: the form asks for it rather than filing the old text
        // The toast names the missing field, 备注, and the screen stays open.
        assertEquals("备注 false", ShadowToast.getTextOfLatestToast() + " " + screen.isFinishing());
        // Refilling the note then lets the form submit the new text in place of the cleared one.
        type(screen.mRecyclerView, 1, "用于仲裁");
        assertEquals(JsonParser.parseString("{\"place\":\"深圳\",\"note\":\"用于仲裁\"}"), JsonParser.parseString(submit(screen)));
    }
}
