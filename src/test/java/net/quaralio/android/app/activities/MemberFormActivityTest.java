/*
 * Covers the member form reached from a team's members tab. It adds members with groups, a photo,
 * extra contacts or a parent contact, and it rejects bad input. Helpers type into fields by id,
 * pick from the latest list dialog, and read a field's error from its enclosing TextInputLayout,
 * and openBlankForm chains login, the add menu and the first dialog choice. Each test fills the
 * form, confirms it, settles, then reads the newest rows of the stub's members and
 * additional_contacts tables. Photos come from picked or captured files whose results are fed back
 * to the form with receiveResult.
 */
package net.quaralio.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.MediaHelper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;

import net.quaralio.android.R;
import net.quaralio.android.app.Harness;
import net.quaralio.android.app.fragments.MembersFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberFormActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        // Granted in setUp, so each test starts with reading storage permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the view under parent by id and replaces its text; an id that is not there fails with
     * a NullPointerException.
     */
    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The error that the field's TextInputLayout shows. */
    static String errorOf(View field) {
        // Walks up the parent chain until a TextInputLayout is reached; a field with no such
        // ancestor ends in an exception rather than a result.
        View layout = field;
        while (!(layout instanceof TextInputLayout)) layout = (View) layout.getParent();
        // String.valueOf turns an absent error into the text "null" instead of returning null.
        return String.valueOf(((TextInputLayout) layout).getError());
    }

    /** Picks the item of the list dialog that is showing. */
    private static void choose(int item) {
        // Clicks by list position in the most recent dialog, then settles so the choice takes
        // effect.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
        Harness.settle();
    }

    /** Opens the add form from the members tab of Mia's team. */
    private static Activity[] openBlankForm() throws Exception {
        Activity dashboard = MembersFragmentTest.openTeamMembers("mia@example.com", "mia-pass1");
        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        // The first entry of the add dialog leads to the blank member form.
        choose(0);
        // Index 0 is the dashboard and index 1 the form, so a test can later hand the form's
        // result back to the list.
        return new Activity[]{dashboard, Harness.follow()};
    }

    @Test
    public void addMemberWithGroupsPhotoAndExtraContact() throws Exception {
        Activity[] screens = openBlankForm();
        Activity dashboard = screens[0], form = screens[1];
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_first_name, "Zoe");
        type(root, R.id.et_last_name, "Adams");
        type(root, R.id.et_email, "zoe@example.com");
        type(root, R.id.et_phone, "3125550377");
        form.findViewById(R.id.et_gender).performClick();
        type(root, R.id.et_gender, "Female");
        Harness.settle();

        form.findViewById(R.id.et_group).performClick();
        Activity groups = Harness.follow();
        MembersFragmentTest.clickGroup(groups, "Goalkeepers");
        shadowOf(groups).clickMenuItem(R.id.actionbar_item_confirm);
        // Returning the group picker's result to the form applies the selection; the stored
        // group_ids below, [3,10], show the groups the form ends with.
        Harness.returnResult(form, groups);

        File photo = File.createTempFile("zoe", ".jpg");
        // A few fixed bytes, so the picked file is not empty.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        form.findViewById(R.id.ll_add_edit_photo_container).performClick();
        // Entry 1 of the photo dialog picks an existing image, and its started Intent is answered
        // with RESULT_OK and the temp file's URI.
        choose(1);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        String[] names = {"yara", "yves"};
        // Each tap of tv_add_another_contact adds a child to ll_additional_contacts, and child i
        // is filled from names[i].
        for (int i = 0; i < names.length; i++) {
            form.findViewById(R.id.tv_add_another_contact).performClick();
            View contact = ((android.view.ViewGroup) form.findViewById(R.id.ll_additional_contacts)).getChildAt(i);
            type(contact, R.id.et_first_name, names[i]);
            type(contact, R.id.et_email, names[i] + "@example.com");
        }
        // A split into three parts counts two Contact number labels on the screen.
        assertEquals(3, Harness.screenText(form).split("Contact number").length);

        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();
        // The new member is taken to be the last row of members.
        ObjectNode zoe = server.table("members").get(server.table("members").size() - 1);
        assertEquals("Zoe", zoe.path("first_name").asText());
        // 3125550377 is stored as (312) 555-0377, and the Female chosen earlier is stored as
        // gender_code F.
        assertEquals("(312) 555-0377", zoe.path("phone").asText());
        assertEquals("F", zoe.path("gender_code").asText());
        // group_ids is compared by its JSON text.
        assertEquals("[3,10]", zoe.path("group_ids").toString());
        // The avatar name keeps the prefix that File.createTempFile was given for the picked file,
        // zoe.
        assertTrue(zoe.path("avatar_file_name").asText().startsWith("zoe"));
        // Extra contacts are stored in the order they were added: index 0 holds the first entry of
        // names and index 1 the second, and both point at the new member's id.
        ObjectNode yves = server.table("additional_contacts").get(1);
        assertEquals(zoe.path("id").asLong(), yves.path("member_id").asLong());
        assertEquals("yara@example.com", server.table("additional_contacts").get(0).path("email").asText());
        assertEquals("yves@example.com", yves.path("email").asText());

        Harness.returnResult(dashboard, form);
        assertTrue(MembersFragmentTest.listedNames(dashboard).contains("Zoe Adams"));
    }

    @Test
    public void badEmailAndPhoneAreCaughtByTheForm() throws Exception {
        Activity form = openBlankForm()[1];
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_first_name, "Zoe");
        type(root, R.id.et_email, "zoe@example");
        type(root, R.id.et_phone, "31255");
        // Row count before confirming; the same count afterwards shows nothing was saved.
        int stored = server.table("members").size();
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        assertEquals(stored, server.table("members").size());
        // The form stays open, and each bad field's TextInputLayout carries its own message.
        assertFalse(form.isFinishing());
        assertEquals("Email not valid", errorOf(form.findViewById(R.id.et_email)));
        assertEquals("Phone is not in valid format", errorOf(form.findViewById(R.id.et_phone)));
    }

    @Test
    public void aMemberWithoutAPhoneGetsACameraPhoto() throws Exception {
        Activity form = openBlankForm()[1];
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_first_name, "Zoe");
        type(root, R.id.et_email, "zoe@example.com");
        // A ResolveInfo registered for ACTION_IMAGE_CAPTURE makes the package manager report an
        // activity that can take the capture Intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's external storage root differs from the root of its public folders.
        ShadowEnvironment.setExternalStorageDirectory(MediaHelper.picturesDir.getParentFile().getParentFile().toPath());

        form.findViewById(R.id.ll_add_edit_photo_container).performClick();
        // Entry 0 of the photo dialog is the camera.
        choose(0);
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The file name is the last segment of the EXTRA_OUTPUT URI. The test writes bytes there
        // itself, then returns RESULT_OK with no data, as a camera answer needs none.
        String photo = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        Files.write(new File(MediaHelper.picturesDir, photo).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        ObjectNode zoe = server.table("members").get(server.table("members").size() - 1);
        assertEquals("zoe@example.com", zoe.path("email").asText());
        // The stored avatar name is the name of that captured file.
        assertEquals(photo, zoe.path("avatar_file_name").asText());
        assertTrue(form.isFinishing());
    }

    /** Alice adds a member to Riverside U12, an under-12 team, whose parent is the main contact. */
    @Test
    public void aYouthTeamsNewMemberHasTheParentAsMainContact() throws Exception {
        // openClubTeamTab lands on the team's members tab, from where the add menu and its first
        // entry open the form.
        Activity dashboard = MembersFragmentTest.openClubTeamTab(R.id.action_members);
        shadowOf(dashboard).clickMenuItem(R.id.actionbar_item_add);
        choose(0);
        Activity form = Harness.follow();
        View root = form.getWindow().getDecorView();
        // Parent fields stay hidden until s_is_parent_main_contact is switched on.
        assertFalse(form.findViewById(R.id.et_parent_first_name).isShown());
        ((CompoundButton) form.findViewById(R.id.s_is_parent_main_contact)).setChecked(true);
        type(root, R.id.et_first_name, "Kit");
        type(root, R.id.et_parent_first_name, "Pat");
        type(root, R.id.et_email_parent, "pat@example.com");
        // 4407700900009 is stored formatted as 44 07700 900 009.
        type(root, R.id.et_parent_phone, "4407700900009");
        shadowOf(form).clickMenuItem(R.id.actionbar_item_confirm);
        Harness.settle();

        ObjectNode kit = server.table("members").get(server.table("members").size() - 1);
        ObjectNode pat = server.table("additional_contacts").get(0);
        // With the parent as main contact, the member's own email is the parent's, and the parent
        // becomes the member's first extra contact.
        assertEquals("pat@example.com", kit.path("email").asText());
        assertEquals(kit.path("id").asLong(), pat.path("member_id").asLong());
        assertEquals("Pat", pat.path("first_name").asText());
        assertEquals("44 07700 900 009", pat.path("phone").asText());
    }
}
