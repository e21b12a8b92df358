/*
 * Builds one page per article for a ViewPager: the text comes from the NewsVo, the image loads
 * through a Volley queue shared by every adapter, the favourite label flips and saves the row and
 * then tells a favClick listener, and a partner card is picked from the page's position. Each time
 * a page becomes primary it writes the article's url into HomeActivity.url, which WebFragment
 * loads, and switches NewsFragment's static refresh and up views, so both must be set before the
 * pager lays out.
 */
package com.norvavio.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.news.HomeActivity;
import com.norvavio.news.R;
import com.norvavio.news.fragment.NewsFragment;
import com.norvavio.news.vo.NewsVo;
import com.norvavio.news.vo.addsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * One article a page, with its favourite control and one of the partner cards.
 */
public class NewsAdapter extends PagerAdapter {
    private final Context context;
    private final favClick listener;
    private final List<NewsVo> list;
    private final ArrayList<addsVo> addsList;
    /**
     * One queue serves every adapter, so a reload starts no new dispatcher threads.
     */
    private static RequestQueue queue;

    public NewsAdapter(Context context, favClick listener, List list, FragmentManager fragmentManager, ArrayList addsList) {
        this.context = context;
        this.listener = listener;
        this.list = list;
        this.addsList = addsList;
        // Built on the application context, so the queue kept in the static field holds no
        // reference to the activity that first made an adapter.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added to the container by hand before returning, as
        // PagerAdapter expects from instantiateItem.
        View page = LayoutInflater.from(context).inflate(R.layout.item_news, container, false);
        final NewsVo newsVo = list.get(position);
        ((TextView) page.findViewById(R.id.tvNewsTitle)).setText(newsVo.getTitle());
        ((TextView) page.findViewById(R.id.tvDescription)).setText(newsVo.getDescription());
        ((TextView) page.findViewById(R.id.tvAuthor)).setText(newsVo.getAuthor() + " | " + newsVo.getPublishedAt());

        final ImageView image = (ImageView) page.findViewById(R.id.ivNews);
        // An article with no image url queues no request and keeps the layout's own image.
        if (newsVo.getUrlToImage() != null) {
            // Width and height of 0 ask Volley for no downscaling, and RGB_565 stores 2 bytes a
            // pixel instead of 4; with no error listener, a failed download leaves the view
            // unchanged.
            queue.add(new ImageRequest(newsVo.getUrlToImage(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    image.setImageBitmap(response);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
        }

        TextView fav = (TextView) page.findViewById(R.id.tvFav);
        // Only "Y" counts as a favourite; "N" or any other value shows the empty star.
        fav.setText(newsVo.getFav().equals("Y") ? "\u2605 Favourite" : "\u2606 Add to favourites");
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips and saves the row at once, then reports the new value; this handler does
                // not redraw the label, so it changes only when the page is built again.
                newsVo.setFav(newsVo.getFav().equals("Y") ? "N" : "Y");
                newsVo.save();
                listener.favClick(position, newsVo.getFav());
            }
        });

        // The cards take turns across the pages.
        final addsVo adds = addsList.get(position % addsList.size());
        ((ImageView) page.findViewById(R.id.ivAdd)).setImageResource(adds.getImage());
        ((TextView) page.findViewById(R.id.tvAddName)).setText(adds.getName());
        // The card comes from position modulo the card count: with two cards, page 0 gets the
        // first, page 1 the second and page 2 the first again, so the list needs at least one card
        // to avoid a division by zero.
        page.findViewById(R.id.layoutAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adds.getUrl())));
            }
        });

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view instantiateItem added, which is also the object returned for
        // it.
        container.removeView((View) object);
    }

    /**
     * The page on screen gives the article that the home pager's web page opens, and past the
     * first page the up icon stands in place of refresh.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this on every populate pass, not only when the page changes, so these
        // writes repeat and must stay cheap.
        HomeActivity.url = list.get(position).getUrl();
        NewsFragment.upImg.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        NewsFragment.refresh.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * fav is the value just saved, "Y" or "N".
     */
    public interface favClick {
        void favClick(int pos, String fav);
    }
}
