/*
 * Maps each path in group "app" to the activity it opens. loadInto writes one route entry per
 * screen into the map it is given, keyed by the same path string that the entry carries. The
 * entries differ only in path and activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.soltania.dev.metanote.view.AboutActivity;
import com.soltania.dev.metanote.view.ConnectActivity;
import com.soltania.dev.metanote.view.EditNoteActivity;
import com.soltania.dev.metanote.view.MainActivity;
import com.soltania.dev.metanote.view.NoteListActivity;
import com.soltania.dev.metanote.view.PenInfoActivity;
import com.soltania.dev.metanote.view.PrivacyPolicyActivity;
import com.soltania.dev.metanote.view.ReplayActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * The routes of group "app", in the form arouter-compiler generates (it does not run under plain javac).
 * NoteApplication registers this group before ARouter.init. */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Fills the caller's map in place. Keys not listed here are left alone, and a key already
   * present is replaced by Map.put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry repeats its key as the path argument and passes "app" as the group, which is the
    // first path segment. The trailing arguments are null, -1 and Integer.MIN_VALUE in all eight
    // entries.
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, -2147483648));
    atlas.put("/app/note/edit", RouteMeta.build(RouteType.ACTIVITY, EditNoteActivity.class, "/app/note/edit", "app", null, -1, -2147483648));
    atlas.put("/app/note/replay", RouteMeta.build(RouteType.ACTIVITY, ReplayActivity.class, "/app/note/replay", "app", null, -1, -2147483648));
    // The path and class names differ here: /app/folderDetail opens NoteListActivity, so look a
    // screen's route up by its class.
    atlas.put("/app/folderDetail", RouteMeta.build(RouteType.ACTIVITY, NoteListActivity.class, "/app/folderDetail", "app", null, -1, -2147483648));
    atlas.put("/app/pen", RouteMeta.build(RouteType.ACTIVITY, PenInfoActivity.class, "/app/pen", "app", null, -1, -2147483648));
    atlas.put("/app/pen/connect", RouteMeta.build(RouteType.ACTIVITY, ConnectActivity.class, "/app/pen/connect", "app", null, -1, -2147483648));
    atlas.put("/app/note/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/app/note/about", "app", null, -1, -2147483648));
    // Nested paths are separate keys matched by equals, not by prefix. A lookup of /app/note/about
    // opens AboutActivity, and only this exact string opens PrivacyPolicyActivity.
    atlas.put("/app/note/about/userAgreement", RouteMeta.build(RouteType.ACTIVITY, PrivacyPolicyActivity.class, "/app/note/about/userAgreement", "app", null, -1, -2147483648));
  }
}
