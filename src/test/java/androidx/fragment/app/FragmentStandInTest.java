package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentStandInTest {

    public static class LabelFragment extends Fragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            calls.add("create:" + getArguments().getString("label"));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            calls.add("view");
            TextView text = new TextView(getContext());
            text.setText(getArguments().getString("label"));
            return text;
        }

        @Override
        public void onResume() {
            super.onResume();
            calls.add("resume");
        }
    }

    public static class LabelDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getContext());
            text.setText("in dialog");
            return text;
        }
    }

    @Test
    public void fragmentAddedThroughSupportManagerShowsItsViewAndFollowsTheActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LabelFragment fragment = new LabelFragment();
        Bundle args = new Bundle();
        args.putString("label", "Servicios");
        fragment.setArguments(args);
        List<Fragment> viewsCreated = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                        viewsCreated.add(f);
                    }
                }, false);

        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "label").commit();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("create:Servicios", "view", "resume"), fragment.calls);
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Servicios", shown.getText().toString());
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag("label"));
        assertSame(activity, fragment.getActivity());
        assertEquals(List.of(fragment), viewsCreated);
        assertEquals(Lifecycle.State.RESUMED, fragment.getLifecycle().getCurrentState());
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void fragmentComesBackWithItsArgumentsWhenTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        LabelFragment fragment = new LabelFragment();
        Bundle args = new Bundle();
        args.putString("label", "Avisos");
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "label").commit();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        LabelFragment again = (LabelFragment) controller.get().getSupportFragmentManager().findFragmentByTag("label");
        assertNotSame(fragment, again);
        assertEquals(List.of("create:Avisos", "view", "resume"), again.calls);
        TextView shown = (TextView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Avisos", shown.getText().toString());
    }

    @Test
    public void dialogFragmentShowsItsViewInADialogAndDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LabelDialog dialog = new LabelDialog();

        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        assertSame(shown, ShadowDialog.getLatestDialog());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown.isShowing());
    }
}
