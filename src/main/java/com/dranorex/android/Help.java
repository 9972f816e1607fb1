/*
 * Help screen with an up arrow and an Arabic title; it writes the built-in help text only when the
 * extra is "help" and closes on the up arrow. Its context is wrapped by ViewPump like the other
 * screens.
 */
package com.dranorex.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the help text that the extra "gethelp" names ("help" from the drawer).
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Shows the up arrow that onOptionsItemSelected handles as home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("مساعدة");

        TextView txthelp = findViewById(R.id.txthelp);
        String gethelp = getIntent().getStringExtra("gethelp");
        // Comparing from the literal also copes with a missing extra; any other value leaves the
        // layout's own text in place.
        if ("help".equals(gethelp)) {
            txthelp.setText("التطبيق للتعارف والدردشة بالفيديو والصوت:\n\n"
                    + "- تصفح الأعضاء: اسحب البطاقة لرؤية العضو التالي، واستعمل الفلتر لاختيار الجنس أو القريبين منك أو المتصلين الآن.\n\n"
                    + "- المفضلة: اضغط على القلب لإضافة العضو إلى المفضلة.\n\n"
                    + "- المحادثات: افتح ملف العضو لبدء محادثة فيديو أو صوت، وكل ثانية تكلفك نقطة واحدة من نقاطك.\n\n"
                    + "- النقاط والعروض: اختر العرض المناسب وطريقة الدفع، وستضاف النقاط لحسابك بعد الدفع.\n\n"
                    + "- رسائل إدارية ورسائل من الأعضاء: تجدها في القائمة الجانبية.\n\n"
                    + "- للإبلاغ عن عضو مسيء اضغط على زر التبليغ، ولأي مشكلة راسلنا عبر \"اتصل بنا\".");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen, returning to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
