/*
 * Builds the main screen: a list whose header holds the title, designer line, a swipeable pager of
 * preview images and a dot indicator, followed by four option rows. onCreate attaches the list
 * adapter, fills the shared option list, sizes and wires the pager, starts WatchService and
 * fetches remote config in the background. The cached config stays in use until a fetch succeeds.
 * Tapping a row turns the item's icon resource into an intent (ambient settings, store search,
 * store rating page or email) and records the item's tag as an analytics event. The indicator dots
 * are redrawn on each page change.
 */
package dd.watchdesigner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ConfigCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseConfig;
import com.parse.ParseException;

import dd.watchdesigner.service.WatchService;
import dd.watchdesigner.zodiac.R;

import java.util.ArrayList;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Shared by WatchOptionAdapter and onItemClick; because the list has a header, list index
     * equals list position minus one.
     */
    public ArrayList<OptionItem> list = new ArrayList<>();
    private ViewPager pager;
    /**
     * Starts as the cached config and is replaced only by a successful background fetch;
     * onItemClick reads URIs from it, with built-in defaults.
     */
    private ParseConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ParseAnalytics.trackAppOpened(getIntent());

        ListView listView = findViewById(R.id.list);

        View header = LayoutInflater.from(this).inflate(R.layout.list_header, null);
        TextView title = header.findViewById(R.id.title);
        title.setText(Cons.TITLE);
        TextView signature = header.findViewById(R.id.signature);
        signature.setText(Cons.DESIGNER);
        listView.addHeaderView(header);
        listView.setAdapter(new WatchOptionAdapter());
        listView.setOnItemClickListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        // Keeps the pager at a 1080:870 width-to-height ratio using integer math, e.g. width 720
        // gives 720*870/1080 = 580.
        int pagerHeight = screenWidth * 870 / 1080;

        // The adapter reads list on each getCount and getView call, so filling it here after
        // setAdapter still yields the rows.
        setupListContent();

        pager = header.findViewById(R.id.pager);
        // These are RelativeLayout params, so the pager's parent in list_header must be a
        // RelativeLayout for them to apply.
        pager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, pagerHeight));
        pager.setAdapter(new WatchPagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                setupPagerIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        startService(new Intent(this, WatchService.class));

        // Marks page 0 as current before any swipe triggers onPageSelected.
        setupPagerIndicator();

        config = ParseConfig.getCurrentConfig();
        // On a failed fetch (e not null) the cached config from the line above is kept.
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig parseConfig, ParseException e) {
                if (e == null) {
                    MainActivity.this.config = parseConfig;
                }
            }
        });
    }

    /**
     * Cleared first so a repeat call does not duplicate rows; the add order sets row order and
     * therefore the index onItemClick uses.
     */
    private void setupListContent() {
        list.clear();

        list.add(new OptionItem(R.drawable.icon_watch, R.string.main_morewatchface_title, R.string.main_morewatchface_description, "more_watches"));
        list.add(new OptionItem(R.drawable.icon_battery, R.string.main_ambientmode_title, R.string.main_ambientmode_description, "youtube_howto"));
        list.add(new OptionItem(R.drawable.icon_contact, R.string.main_contact_title, R.string.main_contact_description, "contact_us"));
        list.add(new OptionItem(R.drawable.icon_rate, R.string.main_rate_title, R.string.main_rate_description, "rate"));
    }


    /**
     * Lights the dot whose child index matches the current page and dims the rest; children at
     * index PREVIEW_COUNT or higher are hidden, e.g. with 3 previews and 5 dots, dots 3 and 4 are
     * GONE.
     */
    private void setupPagerIndicator() {
        int current = pager.getCurrentItem();

        LinearLayout indicator = findViewById(R.id.pager_indicator);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView iv = (ImageView) indicator.getChildAt(i);
            if (i == current) {
                iv.setImageResource(R.drawable.paging_on);
            } else {
                iv.setImageResource(R.drawable.paging_off);
            }
            if (Cons.PREVIEW_COUNT <= i) {
                iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        // Position 0 is the list header, not an option item
        if (i < 1) return;

        Intent intent = null;
        OptionItem item = list.get(i - 1);
        // Options are told apart by icon resource, so each option must keep a distinct icon.
        switch (item.iconResId) {
            case R.drawable.icon_battery:
                intent = new Intent(this, SettingAmbientActivity.class);
                break;
            case R.drawable.icon_watch:
                // The default applies when the remote config has no value for this key.
                String uri = config.getString("uri_more_watch", "market://search?q=pub:ExampleStudio");
                Uri uri1 = Uri.parse(uri);
                Cons.log("urieee" + uri1.toString());
                intent = new Intent(Intent.ACTION_VIEW, uri1);
                break;
            case R.drawable.icon_rate:
                uri = "market://details?id=" + getPackageName();
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                break;
            case R.drawable.icon_contact:
                uri = config.getString("uri_send_email", "mailto:feedback@mail.example?subject=[WatchFace:" + Cons.TITLE + "]");
                // Replaces the literal text "Cons.TITLE" in a remotely configured URI with the
                // real title, so the config can hold it as a placeholder.
                uri = uri.replace("Cons.TITLE", Cons.TITLE);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                break;
        }
        // intent stays null only when the icon matches no case, and then nothing is launched.
        if (intent != null) startActivity(intent);

        // The event is sent whether or not an activity was launched.
        ParseAnalytics.trackEventInBackground(item.tag);

    }

    /**
     * getItem returns null and getItemId returns 0; onItemClick reads list directly instead.
     * getView reuses a recycled row when one is passed in.
     */
    public class WatchOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_setting, null);
            }
            OptionItem item = list.get(i);

            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageResource(item.iconResId);

            TextView title = view.findViewById(R.id.title);
            title.setText(item.title);

            TextView description = view.findViewById(R.id.description);
            description.setText(item.description);

            return view;
        }
    }

    /**
     * Title and description are resolved to strings at construction through the enclosing
     * activity's getString, while the icon stays a resource id that onItemClick switches on.
     */
    public class OptionItem {
        private final int iconResId;
        private final String title;
        private final String description;
        private final String tag;

        public OptionItem(int icon, int title, int description, String tag) {
            iconResId = icon;
            this.title = getString(title);
            this.description = getString(description);
            this.tag = tag;
        }

    }

    /**
     * Shows PREVIEW_COUNT pages, each loading the drawable named "preview_0" plus position+1, e.g.
     * position 0 gives preview_01; getIdentifier returns 0 when no such drawable exists.
     */
    public class WatchPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Cons.PREVIEW_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            ImageView iv = new ImageView(MainActivity.this);

            int imageResourceId = getResources().getIdentifier("preview_0" + (position + 1), "drawable", getPackageName());

            iv.setImageResource(imageResourceId);
            // Since instantiateItem returns the ImageView itself, isViewFromObject can match by
            // identity and destroyItem can remove it directly.
            collection.addView(iv, 0);
            return iv;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
