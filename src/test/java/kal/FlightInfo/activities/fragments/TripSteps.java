package kal.FlightInfo.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;

import kal.FlightInfo.activities.MainActivity;
import kal.FlightInfo.common.KoreanAirApp;

import static kal.FlightInfo.activities.AppStart.await;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the trip screens, as the tests of reservations, check-in and schedules share it. */
class TripSteps {
    /** A date of the stand-in's timetable, days from today in Seoul (its airports' time). */
    static String seoulDate(int days) {
        return LocalDate.now(ZoneOffset.ofHours(9)).plusDays(days).toString();
    }

    /** Taps a home button, once the screens' language pack is in, and waits for the screen it opens. */
    static <T extends Fragment> T open(MainActivity main, int homeButton, Class<T> screen) throws InterruptedException {
        await(() -> KoreanAirApp.getLangPack().isLoaded());
        main.findViewById(homeButton).performClick();
        return screen.cast(await(() -> screen.isInstance(main.getLastFragment()) && main.getLastFragment().getView() != null ? main.getLastFragment() : null));
    }

    /** A row of a screen's list once the list shows it. */
    static View row(View root, int listId, int position) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        return await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null
                ? list.findViewHolderForAdapterPosition(position).itemView : null);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps an airport field once its list has come and picks the airport in the dialog by its code. */
    static void pickAirport(View field, String code) throws InterruptedException {
        Dialog dialog = await(() -> {
            field.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
        });
        EditText search = find(dialog.getWindow().getDecorView(), EditText.class, null);
        search.setText(code);
        ((View) find(dialog.getWindow().getDecorView(), TextView.class, "(" + code + ")").getParent()).performClick();
    }

    /** Answers the date picker the screen started, as the picker returns a date. */
    static void pickDate(Activity main, String from, String to) {
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RETURN_CAL_FROM", from).putExtra("RETURN_CAL_TO", to));
    }

    /** Waits for the app to open a page of this path in its web view and gives its address. */
    static String openedPage(MainActivity main, String path) throws InterruptedException {
        return await(() -> {
            String url = shadowOf(main.getWebViewFrame().getWebView()).getLastLoadedUrl();
            return url != null && url.contains(path) ? url : null;
        });
    }

    /** The first view of the type (a text view: whose text ends so), depth first. */
    static <T extends View> T find(View view, Class<T> type, String textEnd) {
        if (type.isInstance(view) && (textEnd == null || ((TextView) view).getText().toString().endsWith(textEnd))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, textEnd);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
