/*
 * Shows saved news articles in a pager and refills the local table from a news web API when a
 * category is empty or the stored refresh date is behind. Strip taps, the title, the refresh
 * buttons and NewsAdapter callbacks all go through setViewPagerItem, which queries NewsVo rows and
 * builds a new NewsAdapter or, when the result is empty, may start that category's fetch method.
 * Each fetch method runs fetchApi tasks that save articles under the category. A Timer then waits
 * until none is RUNNING, reloads mTitle with fetched set, and stores today's date. onCreateView
 * must run first, since it sets the views, activity, preference helper and currentDate that the
 * rest use.
 */
package com.norvavio.news.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.news.HomeActivity;
import com.norvavio.news.R;
import com.norvavio.news.adapter.HorizontalAdapter;
import com.norvavio.news.adapter.NewsAdapter;
import com.norvavio.news.utils.CustomViewPager;
import com.norvavio.news.utils.SharedPreference;
import com.norvavio.news.utils.UtilsFiles;
import com.norvavio.news.vo.NewsVo;
import com.norvavio.news.vo.addsVo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Implements both adapter callbacks, so strip taps and pager actions come back into this fragment.
 * It must be hosted by HomeActivity, because onCreateView casts getActivity() to that class.
 */
public class NewsFragment extends Fragment implements HorizontalAdapter.catClick, NewsAdapter.favClick {
    /**
     * One fetchApi per source, grouped by category prefix. Each fetch method replaces its own
     * group before executing, and its timer reads these same fields rather than local copies. If a
     * category's fetch starts again while an older timer still polls, that older timer ends up
     * watching the new tasks.
     */
    fetchApi api1, api2, api3, api4, api5, tech1, tech2, tech3, tech4, tech5
            , game1, game2, spt1, spt2, spt3, spt4, spt5, spt6, enter1, enter2, enter3
            , enter4, enter5, bus1, bus2, bus3, bus4, bus5, pol1, sci1, sci2, music1, music2;
    /**
     * The sixth general source, declared apart from the others but started and polled by
     * getNewsData exactly like api1 to api5.
     */
    private fetchApi api6;
    /**
     * Set in onCreateView. It provides the progress dialog, runOnUiThread for the timers, the
     * fragment manager and finishAffinity, so every fetch method needs onCreateView to have run.
     */
    HomeActivity activity;
    /**
     * Stored in onAttach, before onCreateView, and used for the Volley queues, toasts, the
     * preference helper and both adapters.
     */
    Context context;
    /**
     * Set once per view creation from UtilsFiles.getCurrentDate(). Every saved article takes this
     * value as its published date, so rows saved by one view share the date even if the fetch
     * finishes later.
     */
    String currentDate;
    private View viewLayout;
    private ImageView drawer;
    /**
     * Built by getCardData and handed to every new NewsAdapter. It stays null until onCreateView
     * has called getCardData.
     */
    private ArrayList addsList;
    private FragmentManager fragmentManager;
    /**
     * Rows currently shown in the pager, replaced by each query in setViewPagerItem. A title with
     * no matching case keeps the previous result.
     */
    private List list;
    private CustomViewPager viewPager;
    /**
     * Replaced on every non-empty load rather than updated in place.
     */
    private NewsAdapter viewpagerAdapter;
    private HorizontalAdapter horizontalAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout rlLeft, rlRight;
    private TextView tvTitle, noData;
    private String title;
    /**
     * Request URLs for fetchApi. Their host part is rewritten by the fetchApi constructor, and the
     * query part selects the source.
     */
    private String urlHindu = "https://newsapi.org/v1/articles?source=the-hindu&apiKey=YOUR_NEWSAPI_KEY";
    private String urlTimeOfIndia = "https://newsapi.org/v1/articles?source=the-times-of-india&apiKey=YOUR_NEWSAPI_KEY";
    private String urlNextWeb = "https://newsapi.org/v1/articles?source=the-next-web&apiKey=YOUR_NEWSAPI_KEY";
    private String urlBbcNews = "https://newsapi.org/v1/articles?source=bbc-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY";
    private String urlCnn = " https://newsapi.org/v1/articles?source=cnn&sortBy=top&apiKey=YOUR_NEWSAPI_KEY";
    private String urlNewsWeek = "https://newsapi.org/v1/articles?source=newsweek&sortBy=top&apiKey=YOUR_NEWSAPI_KEY";
    private String urlNewYork = "https://newsapi.org/v1/articles?source=new-york-magazine&sortBy=top&apiKey=YOUR_NEWSAPI_KEY";
    /**
     * Parallel arrays read by index in getCardData. The loop runs to addsName.length, so addsUrl
     * and addsImage must be at least as long, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private String addsName[] = {"Partner One", "Partner Two", "Partner Three"};
    private String addsUrl[] = {"http://www.partner-one.example", "http://www.partner-two.example", "http://partner-three.example"};
    private int addsImage[] = {R.drawable.add1, R.drawable.add2, R.drawable.add1};
    // The menu lists these too, in the same order, so a menu row less one is a strip position.
    static String catName[] = {"Entertainment", "Technology", "Business", "General", "Sports", "Music", "Politics", "Science", "Gaming"};
    /**
     * Last refresh date read back from the preference helper in checkCurrentDate.
     */
    private String mDate = null;
    private int count = 0;
    /**
     * The category shown now, where "JNews" stands for General. It is set from HomeActivity.title
     * in onCreateView and by catClick, and the refresh buttons and every fetch timer reload it.
     */
    String mTitle = "JNews";
    /**
     * Strip position copied from HomeActivity.horPos when the view is created.
     */
    private int horPos = 0;
    /**
     * The category whose fetch has just ended, while its timer reloads. An empty reload of it
     * shows "No data" and fetches nothing more.
     */
    private String fetched;
    /**
     * Static, so each onCreateView that inflates a layout overwrites them with its own views.
     */
    public static ImageView refresh, upImg;
    /**
     * Holds the last refresh date. It is created in onCreateView, so checkCurrentDate and the
     * timers must not run before that.
     */
    public static SharedPreference sharePrefernce;

    /**
     * Starts a fetch for the title's category when a refresh date is stored and
     * UtilsFiles.isDateGreater(today, stored date) returns true. JNews and General both fetch the
     * general sources, while My Favorite or any other title fetches nothing. With no stored date
     * it only stores today's date and shows a toast, so that check never fetches. Any exception,
     * such as the helper still being null, is printed and dropped.
     */
    private void checkCurrentDate(String title) {
        try {

            if (sharePrefernce.getMyDate() != null && !sharePrefernce.getMyDate().equalsIgnoreCase("")) {
                Log.d("check date", "call" + sharePrefernce.getMyDate());
                mDate = sharePrefernce.getMyDate();
                // When this is true the chosen fetch runs. Its timer stores today's date only
                // after all of that category's tasks finish, so repeated checks before then can
                // start the fetch again.
                if (UtilsFiles.isDateGreater(UtilsFiles.getCurrentDateNormal(), mDate)) {
                    Log.d("date greater", "call");
                    switch (title) {
                        case "General":
                            getNewsData();
                            break;
                        case "JNews":
                            getNewsData();
                            break;
                        case "Entertainment":
                            getEntertainmentData();
                            break;
                        case "Sports":
                            getSportsData();
                            break;
                        case "Technology":
                            getTechnologyData();
                            break;
                        case "Business":
                            getBusinessData();
                            break;
                        case "Politics":
                            getPoliticData();
                            break;
                        case "Music":
                            getMusicData();
                            break;
                        case "Science":
                            getScienceData();
                            break;
                        case "Gaming":
                            getGameData();
                            break;

                    }
                }
            } else {
                Log.d("check date", "not call");
                Toast.makeText(context, "Refreshed successfully!", Toast.LENGTH_SHORT).show();
                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is kept before super is called, so it is ready by onCreateView, which passes it
     * to SharedPreference and HorizontalAdapter.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        Log.d("onAttach NewsFragment", "Called");
    }

    /**
     * Builds one addsVo per index of the three parallel arrays; for example, index 2 pairs the
     * third name, the third URL and the third image resource. It rebuilds addsList from scratch,
     * so calling it again does not duplicate entries.
     */
    private void getCardData() {
        addsList = new ArrayList();

        for (int i = 0; i < addsName.length; i++) {
            addsVo adds = new addsVo();
            adds.setName(addsName[i]);
            adds.setUrl(addsUrl[i]);
            adds.setImage(addsImage[i]);
            addsList.add(adds);
        }

    }

    /**
     * Creates a new horizontal layout manager and a new HorizontalAdapter on every call, passing
     * position as the selected item, then scrolls there. onCreateView passes HomeActivity.horPos,
     * catClick passes the tapped position, and the title tap passes -1.
     */
    final void setHorizontalRecyclerView(int position) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        horizontalAdapter = new HorizontalAdapter(context, this, catName, position);
        recyclerView.setAdapter(horizontalAdapter);
        recyclerView.scrollToPosition(position);
    }

    /**
     * Queries saved rows for the title, then shows them or, if there are none, may start a fetch.
     * For categories it also runs checkCurrentDate, so a stale date refetches even when rows
     * exist; the new rows appear only when that fetch's timer reloads mTitle. GROUP BY title keeps
     * one row per article title across sources and repeat fetches, and ORDER BY id DESC puts the
     * latest saved rows first. Exceptions are printed and dropped.
     */
    final void setViewPagerItem(String title) {
        try {
            switch (title) {
                case "JNews":
                    // JNews reads the rows saved under General, the tag getNewsData gives its
                    // tasks.
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = 'General' GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Entertainment":
                    // Category names go into the query exactly as written, so a title must equal
                    // the catSource string used when saving; for example, "Sports" finds the rows
                    // saved by getSportsData.
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Technology":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Business":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "General":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Sports":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Music":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Politics":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Science":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "Gaming":
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where category = '" + title + "'  GROUP BY title ORDER BY id DESC");
                    checkCurrentDate(title);
                    break;
                case "My Favorite":
                    // Favorites ignore the category and skip checkCurrentDate, so they never start
                    // a fetch; an empty result only shows a toast below.
                    list = NewsVo.findWithQuery(NewsVo.class, "SELECT * FROM newsVo where fav = 'Y' GROUP BY title ORDER BY id DESC");
                    break;

            }

            // An empty result triggers a network fetch for that category. The fetch's timer then
            // calls this method again with mTitle, so the reload shows whatever category is
            // current when the fetches finish. If that category is the one just fetched and is
            // still empty, it is not fetched again.
            if (list.size() > 0) {
                Log.d("list size", list.size() + "");
                noData.setVisibility(View.GONE);
                // Each load builds a fresh adapter with this fragment for favClick, the host's
                // FragmentManager and addsList. favClick moves the pager to a position after this.
                viewpagerAdapter = new NewsAdapter(context, this, list, fragmentManager, addsList);
                viewPager.setAdapter(viewpagerAdapter);
                viewpagerAdapter.notifyDataSetChanged();

            } else {
                // The no-data label stays visible through any fetch started below, until a later
                // non-empty load hides it.
                noData.setVisibility(View.VISIBLE);

                // For example, the Gaming timer sets fetched to Gaming and reloads mTitle
                // "Gaming". If both sources saved nothing, the list is still empty, the guard is
                // false and no further request round starts. Had mTitle changed to Music in the
                // meantime, an empty Music list would still start getMusicData.
                if (!(title.equals("JNews") ? "General" : title).equals(fetched)) switch (title) {

                    case "JNews":
                        getNewsData();
                        break;
                    case "General":
                        getNewsData();
                        break;
                    case "Entertainment":
                        getEntertainmentData();
                        break;
                    case "Sports":
                        getSportsData();
                        break;
                    case "Technology":
                        getTechnologyData();
                        break;
                    case "Business":
                        getBusinessData();
                        break;
                    case "Music":
                        getMusicData();
                        break;
                    case "Politics":
                        getPoliticData();
                        break;
                    case "Science":
                        getScienceData();
                        break;
                    case "Gaming":
                        getGameData();
                        break;
                    // The favorites list is never fetched, so an empty one only shows this toast.
                    case "My Favorite":
                        Toast.makeText(context, "No Favorite News !", Toast.LENGTH_SHORT).show();
                        break;


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate NewsFragment", "Called");
    }

    /**
     * Inflates and wires the layout once. Later calls return the cached viewLayout, so the
     * listeners and field values from the first call stay in effect and HomeActivity.title is not
     * read again here. Only a missing resource is caught; any other failure, such as a host that
     * is not a HomeActivity, propagates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateV NewsFragment", "Called");
        if (viewLayout != null) {
            return viewLayout;
        } else {

            try {
                viewLayout = inflater.inflate(R.layout.fragment_news, container, false);

                viewPager = (CustomViewPager) viewLayout.findViewById(R.id.pager);
                recyclerView = (RecyclerView) viewLayout.findViewById(R.id.catRecyclerView);
                refresh = (ImageView) viewLayout.findViewById(R.id.ivRefresh);
                tvTitle = (TextView) viewLayout.findViewById(R.id.tvTitle);
                upImg = (ImageView) viewLayout.findViewById(R.id.upImage);
                drawer = (ImageView) viewLayout.findViewById(R.id.drawerImg);
                noData = (TextView) viewLayout.findViewById(R.id.tvNoData);
                rlLeft = (RelativeLayout) viewLayout.findViewById(R.id.layoutL);
                rlRight = (RelativeLayout) viewLayout.findViewById(R.id.layoutR);
                noData.setVisibility(View.GONE);
                // The fetch methods and the left and right taps depend on the host being a
                // HomeActivity.
                activity = (HomeActivity) getActivity();
                fragmentManager = activity.getSupportFragmentManager();
                upImg.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);

                // The preference helper and currentDate must exist before the loads below, because
                // checkCurrentDate, the timers and fetchApi read them.
                sharePrefernce = new SharedPreference(context);
                currentDate = UtilsFiles.getCurrentDate();

                horPos = HomeActivity.horPos;
                setHorizontalRecyclerView(horPos);

                // Runs before any load, so the first NewsAdapter already gets the filled ads list.
                getCardData();

                // listAll checks whether any article at all is saved, across categories. If so,
                // mTitle's category is loaded even if it is empty, which then fetches it. With an
                // empty table the general sources are fetched regardless of mTitle; for example,
                // with mTitle "Sports" the general timer's reload finds no Sports rows and, since
                // fetched is General, starts getSportsData.
                list = NewsVo.listAll(NewsVo.class);
                mTitle = HomeActivity.title;
                if (list.size() > 0) {

                    setViewPagerItem(mTitle);

                } else {
                    noData.setVisibility(View.VISIBLE);
                    getNewsData();
                    // The date is stored now, and the general timer stores today's date again once
                    // all six tasks finish.
                    sharePrefernce.setMyDate(UtilsFiles.getCurrentDate());

                }

                // Reloads the current category. It fetches only through the empty-list path or the
                // date check, not on every tap.
                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewPagerItem(mTitle);
                    }
                });


                upImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewPagerItem(mTitle);
                    }
                });

                // The drawer icon and the left area switch HomeActivity's pager to page 0, and the
                // right area switches it to page 2.
                drawer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.viewPager.setCurrentItem(0);
                    }
                });

                rlLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.viewPager.setCurrentItem(0);
                    }
                });

                rlRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.viewPager.setCurrentItem(2);
                    }
                });

                // Clears the strip selection both here and in HomeActivity.horPos, then shows the
                // general rows. mTitle keeps the last strip category, so refresh and later fetch
                // timers reload that category, not JNews.
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.horPos = -1;
                        setHorizontalRecyclerView(-1);
                        setViewPagerItem("JNews");
                    }
                });

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return viewLayout;

        }


    }

    /**
     * Records the category in mTitle before loading, so any fetch timer started by this load
     * reloads the tapped category. It then rebuilds the strip with pos selected and loads the
     * category. HomeActivity.horPos is not updated here.
     */
    @Override
    public void catClick(int pos, String title, TextView tvItem) {

        Log.d("pos", pos + "" + "title" + title);
        mTitle = title;
        setHorizontalRecyclerView(pos);
        horizontalAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(pos);

        setViewPagerItem(title);

    }

    /**
     * Passes fav to setViewPagerItem as a title, so it must match one of that method's cases, or
     * the previous list is shown again. It then moves the pager to pos in the rebuilt adapter.
     */
    @Override
    public void favClick(int pos, String fav) {

        setViewPagerItem(fav);

        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs one GET to one source and saves each returned article as a NewsVo tagged with
     * catSource. Its background thread blocks on a latch until the request is answered, so the
     * task stays RUNNING, which is the signal the category timers poll. Nothing is returned; the
     * data reaches the screen through the table when a timer reloads.
     */
    class fetchApi extends AsyncTask<String, Void, String> {

        private final String url;
        /**
         * The category tag saved on every row. It must match a name queried in setViewPagerItem,
         * or the rows are never shown.
         */
        final String catSource;
        private final boolean showProgress;

        public fetchApi(String url, boolean showProgress, String catSource) {
            // The news.api.base setting points the fetch at another news API server.
            this.url = url.replace("https://newsapi.org", System.getProperty("news.api.base", "https://newsapi.org"));
            this.showProgress = showProgress;
            this.catSource = catSource;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The params are ignored, since the URL comes from the constructor. Any exception,
         * including an interrupted wait, is printed, and the task still finishes, which the timers
         * treat like success.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                // Counted down once the response is saved or has failed.
                final CountDownLatch answered = new CountDownLatch(1);
                // Volley delivers both listeners on the main thread by default, so they can run
                // while this background thread waits on the latch.
                StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Volley Response", response);
                            // A malformed body or a missing status or source key throws here, and
                            // the catch prints it, so nothing from this response is saved.
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            String source = jsonObject.getString("source");
                            // Any status other than ok saves nothing but still counts the latch
                            // down.
                            if (status.equalsIgnoreCase("ok")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("articles");

                                // Rows are saved one at a time. If an article lacks any of the six
                                // keys read below, getString throws: earlier articles of this
                                // response stay saved and the rest are skipped. For example, with
                                // 10 articles and the fourth missing urlToImage, 3 are saved.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    NewsVo newsVo = new NewsVo();
                                    String author = jsonArray.getJSONObject(i).getString("author");
                                    String title = jsonArray.getJSONObject(i).getString("title");
                                    String description = jsonArray.getJSONObject(i).getString("description");
                                    String NewsUrl = jsonArray.getJSONObject(i).getString("url");
                                    String urlToImage = jsonArray.getJSONObject(i).getString("urlToImage");
                                    // publishedAt must be present, but the local date is stored instead
                                    jsonArray.getJSONObject(i).getString("publishedAt");

                                    // The response-level source is written to every article in
                                    // this response.
                                    newsVo.setSource(source);
                                    newsVo.setAuthor(author);
                                    newsVo.setTitle(title);
                                    newsVo.setDescription(description);
                                    newsVo.setUrl(NewsUrl);
                                    newsVo.setUrlToImage(urlToImage);
                                    newsVo.setPublishedAt(currentDate);
                                    // New rows start as not favorite; the favorites query matches
                                    // only fav = 'Y'.
                                    newsVo.setFav("N");
                                    newsVo.setCategory(catSource);
                                    // Rows with the same title, whether from repeat fetches or
                                    // other sources, are collapsed to one by the GROUP BY title
                                    // query in setViewPagerItem.
                                    newsVo.save();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs after the try and catch, so the latch is released even when
                        // parsing fails. Otherwise await would never return, the task would stay
                        // RUNNING, and the category timer and progress dialog would never end.
                        answered.countDown();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Volley Response error", error.toString());
                        // Failed requests release the latch too, so one unreachable source does
                        // not hold up the rest of its category.
                        answered.countDown();
                    }

                });

                // Each fetch creates its own request queue from the stored context.
                Volley.newRequestQueue(context).add(request);
                // The task stays RUNNING until then, so the timers reload only after the answer.
                answered.await();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Completion is observed only through getStatus() in the category timers.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Shows the progress dialog, then starts the six general tasks, all tagged General. Unlike the
     * other fetch methods, it has no try and catch of its own.
     */
    public void getNewsData() {

        activity.showProgressDialog();
        // news
        api1 = new fetchApi(urlTimeOfIndia, true, "General");
        api2 = new fetchApi(urlHindu, true, "General");
        api3 = new fetchApi(urlBbcNews, true, "General");
        api4 = new fetchApi(urlCnn, true, "General");
        api5 = new fetchApi(urlNewsWeek, true, "General");
        api6 = new fetchApi(urlNewYork, true, "General");
        api1.execute();
        api2.execute();
        api3.execute();
        api4.execute();
        api5.execute();
        api6.execute();

        // java.util.Timer runs its task on its own thread, so each check is posted to the UI
        // thread, where task status and views are read. The first check runs at once and then
        // every 2000 ms; if the slowest task ends at 5 s, the reload happens on the check at about
        // 6 s.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (api1.getStatus() != AsyncTask.Status.RUNNING && api2.getStatus() != AsyncTask.Status.RUNNING &&
                                api3.getStatus() != AsyncTask.Status.RUNNING && api4.getStatus() != AsyncTask.Status.RUNNING &&
                                api5.getStatus() != AsyncTask.Status.RUNNING && api6.getStatus() != AsyncTask.Status.RUNNING) {
                            activity.hideProgressDialog();
                            // fetched is set only around this reload call and cleared right after
                            // it, so later taps and date checks can fetch the same category again.
                            // The date is stored after the reload, and cancelling the timer stops
                            // the polling.
                            fetched = "General";
                            setViewPagerItem(mTitle);
                            fetched = null;
                            sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 2000);   // poll every two seconds until all fetches are done

    }

    /**
     * Follows the same pattern as getNewsData for five sources tagged Technology. The try only
     * covers starting the tasks and the timer, not the checks that run later on the UI thread.
     */
    public void getTechnologyData() {
        try {
            activity.showProgressDialog();
            // tech
            tech1 = new fetchApi("https://newsapi.org/v1/articles?source=ars-technica&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Technology");
            tech2 = new fetchApi("https://newsapi.org/v1/articles?source=hacker-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Technology");
            tech3 = new fetchApi("https://newsapi.org/v1/articles?source=recode&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Technology");
            tech4 = new fetchApi("https://newsapi.org/v1/articles?source=t3n&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Technology");
            tech5 = new fetchApi(urlNextWeb, true, "Technology");

            tech1.execute();
            tech2.execute();
            tech3.execute();
            tech4.execute();
            tech5.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tech1.getStatus() != AsyncTask.Status.RUNNING && tech2.getStatus() != AsyncTask.Status.RUNNING &&
                                    tech3.getStatus() != AsyncTask.Status.RUNNING && tech4.getStatus() != AsyncTask.Status.RUNNING &&
                                    tech5.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Technology";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern for five tasks tagged Entertainment, with the dialog hidden once
     * all five are no longer RUNNING.
     */
    public void getEntertainmentData() {
        try {
            activity.showProgressDialog();
            // enter
            enter1 = new fetchApi("https://newsapi.org/v1/articles?source=daily-mail&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Entertainment");
            enter2 = new fetchApi("https://newsapi.org/v1/articles?source=buzzfeed&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Entertainment");
            enter3 = new fetchApi("https://newsapi.org/v1/articles?source=daily-mail&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Entertainment");
            enter4 = new fetchApi("https://newsapi.org/v1/articles?source=mashable&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Entertainment");
            enter5 = new fetchApi("https://newsapi.org/v1/articles?source=the-lad-bible&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Entertainment");

            enter1.execute();
            enter2.execute();
            enter3.execute();
            enter4.execute();
            enter5.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (enter1.getStatus() != AsyncTask.Status.RUNNING && enter2.getStatus() != AsyncTask.Status.RUNNING &&
                                    enter3.getStatus() != AsyncTask.Status.RUNNING && enter4.getStatus() != AsyncTask.Status.RUNNING &&
                                    enter5.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Entertainment";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern for five sources tagged Business.
     */
    public void getBusinessData() {
        try {
            activity.showProgressDialog();
            // business
            bus1 = new fetchApi("https://newsapi.org/v1/articles?source=cnbc&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Business");
            bus2 = new fetchApi("https://newsapi.org/v1/articles?source=bloomberg&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Business");
            bus3 = new fetchApi("https://newsapi.org/v1/articles?source=business-insider&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Business");
            bus4 = new fetchApi("https://newsapi.org/v1/articles?source=financial-times&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Business");
            bus5 = new fetchApi("https://newsapi.org/v1/articles?source=the-economist&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Business");

            bus1.execute();
            bus2.execute();
            bus3.execute();
            bus4.execute();
            bus5.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bus1.getStatus() != AsyncTask.Status.RUNNING && bus2.getStatus() != AsyncTask.Status.RUNNING &&
                                    bus3.getStatus() != AsyncTask.Status.RUNNING && bus4.getStatus() != AsyncTask.Status.RUNNING &&
                                    bus5.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Business";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern for six sources tagged Sports; the timer waits on all six.
     */
    public void getSportsData() {

        try {
            activity.showProgressDialog();

            // sports
            spt1 = new fetchApi("https://newsapi.org/v1/articles?source=espn-cric-info&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");
            spt2 = new fetchApi("https://newsapi.org/v1/articles?source=espn&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");
            spt3 = new fetchApi("https://newsapi.org/v1/articles?source=bbc-sport&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");
            spt4 = new fetchApi("https://newsapi.org/v1/articles?source=football-italia&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");
            spt5 = new fetchApi("https://newsapi.org/v1/articles?source=fox-sports&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");
            spt6 = new fetchApi("https://newsapi.org/v1/articles?source=talksport&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Sports");


            spt1.execute();
            spt2.execute();
            spt3.execute();
            spt4.execute();
            spt5.execute();
            spt6.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (spt1.getStatus() != AsyncTask.Status.RUNNING && spt2.getStatus() != AsyncTask.Status.RUNNING &&
                                    spt3.getStatus() != AsyncTask.Status.RUNNING && spt4.getStatus() != AsyncTask.Status.RUNNING &&
                                    spt5.getStatus() != AsyncTask.Status.RUNNING && spt6.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Sports";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same pattern for two sources tagged Gaming.
     */
    public void getGameData() {
        try {
            activity.showProgressDialog();

            game1 = new fetchApi("https://newsapi.org/v1/articles?source=ign&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Gaming");
            game2 = new fetchApi("https://newsapi.org/v1/articles?source=polygon&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Gaming");

            game1.execute();
            game2.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (game1.getStatus() != AsyncTask.Status.RUNNING && game2.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Gaming";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Politics has a single source, so the timer checks only pol1.
     */
    public void getPoliticData() {
        try {
            activity.showProgressDialog();

            pol1 = new fetchApi("https://newsapi.org/v1/articles?source=breitbart-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Politics");

            pol1.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pol1.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Politics";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until the fetch is done


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // music

    public void getMusicData() {
        // Follows the same pattern for two sources tagged Music, with the dialog shown before
        // either task starts.
        try {
            activity.showProgressDialog();

            music1 = new fetchApi("https://newsapi.org/v1/articles?source=mtv-news-uk&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Music");
            music2 = new fetchApi("https://newsapi.org/v1/articles?source=mtv-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Music");

            music1.execute();
            music2.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (music1.getStatus() != AsyncTask.Status.RUNNING && music2.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Music";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // science

    public void getScienceData() {
        // Follows the same pattern for two sources tagged Science.
        try {
            activity.showProgressDialog();

            sci1 = new fetchApi("https://newsapi.org/v1/articles?source=national-geographic&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Science");
            sci2 = new fetchApi("https://newsapi.org/v1/articles?source=new-scientist&sortBy=top&apiKey=YOUR_NEWSAPI_KEY", true, "Science");

            sci1.execute();
            sci2.execute();

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sci1.getStatus() != AsyncTask.Status.RUNNING && sci2.getStatus() != AsyncTask.Status.RUNNING) {
                                activity.hideProgressDialog();
                                fetched = "Science";
                                setViewPagerItem(mTitle);
                                fetched = null;
                                sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 2000);   // poll every two seconds until all fetches are done


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("onResume NewsFragment", "Called");

        // This copies HomeActivity.title into title, not into mTitle, which is the field that
        // drives loads.
        title = HomeActivity.title;

        try {
            if (getView() != null) {
                // The root view must be focusable in touch mode and hold focus, or its key
                // listener receives no hardware key events.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                // A back key press closes this activity and every activity below it in the same
                // task through finishAffinity. The listener returns true for every key and action,
                // so all key events reaching this view, including the back key release, are
                // consumed here.
                getView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Log.d("onResume NewsFragment", "Called");
                                activity.finishAffinity();

                                return true;
                            }
                        }
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("error", e + "");
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("onStart NewsFragment", "Called");

        // This is the same copy as in onResume, made earlier in the lifecycle.
        title = HomeActivity.title;

    }
}
