/*
 * Shows five ambient-mode options and, on a tap, sends a message whose path ends in the chosen
 * mode's enum name to every connected wearable node. One GoogleApiClient is connected in onCreate,
 * used by SendDataTask and disconnected in onDestroy. Sending runs in an AsyncTask because looking
 * up connected nodes blocks until a result arrives. Each send result is only logged.
 */
package dd.watchdesigner;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.zodiac.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class SettingAmbientActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Row position maps straight to this list's index because this list view has no header.
     */
    private ArrayList<AmbientItem> ambientList;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ambient);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Creates and starts connecting the client that SendDataTask and onDestroy share.
        connect();
        ambientList = new ArrayList<>();
        // Each item pairs an Ambient mode with title and description string ids and an icon; add
        // order is display order, which puts simple_analog before simple_digital unlike the enum
        // order.
        AmbientItem am = new AmbientItem();
        am.screen = Ambient.normal;
        am.title = R.string.ambient_option_full_title;
        am.icon = R.drawable.icon_full;
        am.description = R.string.ambient_option_full_description;
        ambientList.add(am);

        AmbientItem am1 = new AmbientItem();
        am1.screen = Ambient.normal_hour_min;
        am1.icon = R.drawable.icon_hand2;
        am1.title = R.string.ambient_option_hourmin_title;
        am1.description = R.string.ambient_option_hourmin_description;
        ambientList.add(am1);

        AmbientItem am2 = new AmbientItem();
        am2.screen = Ambient.simple_analog;
        am2.icon = R.drawable.icon_hand;
        am2.title = R.string.ambient_option_simpleanalog_title;
        am2.description = R.string.ambient_option_simpleanalog_description;
        ambientList.add(am2);

        AmbientItem am3 = new AmbientItem();
        am3.screen = Ambient.simple_digital;
        am3.icon = R.drawable.icon_simple;
        am3.title = R.string.ambient_option_simpledigital_title;
        am3.description = R.string.ambient_option_simpledigital_description;
        ambientList.add(am3);

        AmbientItem am4 = new AmbientItem();
        am4.screen = Ambient.simple_digital_24;
        am4.icon = R.drawable.icon_simple2;
        am4.title = R.string.ambient_option_simpledigital24_title;
        am4.description = R.string.ambient_option_simpledigital24_description;
        ambientList.add(am4);


        list = findViewById(R.id.list);
        list.setAdapter(new AmbientAdapter());
        list.setOnItemClickListener(this);

    }

    private void connect() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        // Pairs with connect() in onCreate.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The enum constant's name becomes the last path segment, e.g. simple_digital_24 gives
        // "/setting/ambient_mode/simple_digital_24".
        String mode = ambientList.get(i).screen.name();

        new SendDataTask(mode).execute();

    }

    /**
     * Constant names are sent verbatim in the message path, so renaming one changes what the watch
     * receives.
     */
    public enum Ambient {
        normal,
        normal_hour_min,
        simple_digital,
        simple_analog,
        simple_digital_24
    }

    /**
     * Runs off the main thread because getNodes blocks on await().
     */
    private class SendDataTask extends AsyncTask<Void, Void, Void> {
        String mode;

        public SendDataTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // With no connected nodes the loop sends nothing.
            Collection<String> nodes = getNodes();
            for (String node : nodes) {
                sendStartActivityMessage(node);
            }
            return null;
        }

        private void sendStartActivityMessage(String node) {
            // The mode travels only in the path; the payload is null.
            final String msg = "/setting/ambient_mode/" + mode;
            Cons.log("newsevi SendDataTask msg "+msg);
            Wearable.MessageApi.sendMessage(mGoogleApiClient, node, msg, null)
                    .setResultCallback(
                            new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                    // The result arrives asynchronously; a failure is only logged,
                                    // with no retry or user message.
                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                        Cons.log("Failed to send message with status code: "
                                                + sendMessageResult.getStatus().getStatusCode());
                                    }
                                    Cons.log("newsevi SendDataTask "+msg + " RESULT "+sendMessageResult.getStatus().isSuccess());
                                }
                            }
                    );
        }


        private Collection<String> getNodes() {
            // A HashSet collapses any repeated node ids, so each node gets one message.
            HashSet<String> results = new HashSet<String>();

            // await() blocks the calling thread until the node list is returned.
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

            for (Node node : nodes.getNodes()) {
                results.add(node.getId());
            }

            return results;
        }
    }

    /**
     * Holds resource ids, not text; the adapter resolves them with setText and setImageResource.
     */
    public class AmbientItem {
        Ambient screen;
        int title;
        int description;
        public int icon;
    }

    public class AmbientAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ambientList.size();
        }

        @Override
        public AmbientItem getItem(int i) {
            return ambientList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; onItemClick relies on position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is supplied.
            if (view == null) {
                view = LayoutInflater.from(SettingAmbientActivity.this).inflate(R.layout.item_setting, null);
            }

            TextView title = view.findViewById(R.id.title);
            TextView description = view.findViewById(R.id.description);
            ImageView icon = view.findViewById(R.id.icon);

            AmbientItem item = getItem(i);

            title.setText(item.title);
            icon.setImageResource(item.icon);
            description.setText(item.description);
            return view;
        }

    }

    /**
     * Assigned in connect() and read from SendDataTask's background thread and from onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;

}
