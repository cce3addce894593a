/*
 * Runs off the UI thread to build the examples URL through LanguageMap, fetch it with
 * TranslateClient and collect the "text" field of each entry in the reply's "example" array.
 * onPostExecute then runs on the UI thread with that list. Any failure, including a missing
 * parameter, leaves the list empty. The adapter and indicator are touched only when something was
 * found, while the callback, if set, hears the outcome either way.
 */
package task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.translate.TranslateClient;
import translation.ExamplesCallback;
import tts.LanguageMap;

/**
 * Loads usage examples of {text, from, to} into the pager, one page each, and hands the pager to
 * its indicator. The callback hears whether any were found.
 */
public final class ExamplesTask extends AsyncTask<String, Void, List<String>> {
    private final Context context;
    private final ViewPager viewPager;
    private final CirclePageIndicator indicator;
    /**
     * Optional and not final: set it before execute, since onPostExecute reads it once and skips a
     * null.
     */
    private ExamplesCallback callback;

    public ExamplesTask(Context context, ViewPager viewPager, CirclePageIndicator indicator) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
    }

    public void setCallback(ExamplesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<String> doInBackground(String... textFromTo) {
        List<String> examples = new ArrayList<>();
        try {
            // Expects three strings in the order text, from, to; fewer throw
            // ArrayIndexOutOfBoundsException, which the catch below turns into an empty list.
            String url = LanguageMap.getInstance(context).buildExUrl(textFromTo[0], textFromTo[1], textFromTo[2]);
            JSONArray list = new org.json.JSONObject(TranslateClient.fetch(url, 1)).getJSONArray("example");
            for (int i = 0; i < list.length(); i++) examples.add(list.getJSONObject(i).getString("text"));
        } catch (Exception e) {
            // Emptied so that entries added before a failing element are not shown as a partial
            // result.
            examples.clear();
        }
        return examples;
    }

    @Override
    protected void onPostExecute(final List<String> examples) {
        if (!examples.isEmpty()) {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return examples.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page object is its own TextView, so identity is the match.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    TextView page = new TextView(context);
                    // Example text is read as HTML, so its markup is rendered rather than shown.
                    page.setText(Html.fromHtml(examples.get(position)));
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            indicator.setViewPager(viewPager);
        }
        if (callback != null) callback.onExamplesLoaded(!examples.isEmpty());
    }
}
