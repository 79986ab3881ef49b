package com.dranerel.officetradechart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranerel.officetradechart.fragments.FragmentsActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import openapi.TradeApiServer;

/** Does the host's part for the tests and the start example: the trade API, the user's picks, the wait. */
class AppDriver {
    private static HttpServer server;

    /** Starts the open-API stand-in on a free port, once, and points the app's setting at it. */
    static void useTradeApiStandIn() throws IOException {
        if (server == null) {
            server = TradeApiServer.start(0, Paths.get("stubs/trades.csv"));
        }
        System.setProperty("officetrade.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the launcher, picks the region by name, types the building, taps 검색: the intent it starts. */
    static Intent search(String sido, String sigungu, String emd, String aptName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main.findViewById(R.id.sp_sido), sido);
        pick(main.findViewById(R.id.sp_sigungu), sigungu);
        pick(main.findViewById(R.id.sp_emd), emd);
        ((EditText) main.findViewById(R.id.et_apt_name)).setText(aptName);
        main.findViewById(R.id.btn_search).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void pick(Spinner spinner, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens FragmentsActivity with the intent and waits until its load has ended. */
    static ActivityController<FragmentsActivity> open(Intent intent) {
        ActivityController<FragmentsActivity> controller = Robolectric.buildActivity(FragmentsActivity.class, intent).setup();
        View progress = controller.get().findViewById(R.id.ll_progress);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        return controller;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
