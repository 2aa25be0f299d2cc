package com.obrovik.enterprisestudy.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrovik.enterprisestudy.app.AppTestRunner;
import com.obrovik.enterprisestudy.app.R;
import com.obrovik.enterprisestudy.app.StandIn;
import com.obrovik.enterprisestudy.app.TDApp;
import com.obrovik.enterprisestudy.app.Views;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.BackendServer;
import standin.Store;

/**
 * Articles: the second tab lists the articles, and tapping one opens its page in the in-app
 * browser. User 1003 has no notices, which the first tab would mark read on opening.
 */
@RunWith(AppTestRunner.class)
public class TongZhi_GongGao_ActivitysTest {

    private static final String ARTICLE = "如何做好时间管理";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void opensTheTappedArticle() throws Exception {
        TongZhi_GongGao_Activitys activity = openArticlesListing(ARTICLE);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vpaper);
        // A second seeded entry is listed alongside the article that gets tapped.
        assertNotNull(Views.find(articles(pages), "安全生产月活动通知"));

        View row = Views.find(articles(pages), ARTICLE);
        // The found text view sits inside the row. Climbing to the RecyclerView's direct child
        // reaches the view that takes the click.
        while (row.getParent() != articles(pages).findViewById(R.id.rv)) {
            row = (View) row.getParent();
        }
        row.performClick();
        String html = StandIn.pageOpenedFrom(activity);
        assertTrue(html, html.contains("<title>" + ARTICLE + "</title>"));
    }

    @Test
    public void loadsTheArticlesAfterTheFirstPageOfSix() throws Exception {
        Store store = server.store();
        synchronized (store) { // older than the seed's three, which stay first in the list
            // Four more articles make seven in all: a full first page of six and one left for the
            // next page.
            for (int id = 4; id <= 7; id++) {
                Store.Article article = new Store.Article();
                article.id = id;
                article.biaoti = "往期文章" + id;
                store.articles.add(0, article);
            }
        }
        // The first page holds the three seed articles, then 4, 5 and 6, so 往期文章5 is on it. 往期文章7
        // comes only with the second page.
        ViewPager pages = (ViewPager) openArticlesListing("往期文章5").findViewById(R.id.vpaper);

        // A full first page of six: scrolled to its end, the list asks for the next page.
        RecyclerView list = (RecyclerView) articles(pages).findViewById(R.id.rv);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits for either the next page or the end-of-list label. The assertion then tells the
        // two apart and prints the shown texts.
        StandIn.idleUntil(() -> Views.find(list, "往期文章7") != null || Views.find(list, "没有更多了") != null);
        assertNotNull(Views.texts(list).toString(), Views.find(list, "往期文章7"));
    }

    /** Signs in, opens the articles tab and waits until it lists the given title. */
    private static TongZhi_GongGao_Activitys openArticlesListing(String title) throws Exception {
        server.activate(1003);
        TDApp.appState.setAuthCode(server.signIn(1003));
        TongZhi_GongGao_Activitys activity = Robolectric.buildActivity(TongZhi_GongGao_Activitys.class).setup().get();
        activity.findViewById(R.id.qzx_layout).performClick();
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vpaper);
        // Waiting on the current item too keeps the check from reading page 0.
        StandIn.idleUntil(() -> pages.getCurrentItem() == 1 && Views.find(articles(pages), title) != null);
        return activity;
    }

    /**
     * Page 1 of the pager is the articles tab.
     */
    private static View articles(ViewPager pages) {
        return Views.page(pages, 1);
    }
}
