// Backend stand-in: the app's real server can't be had; this is its feedback endpoint, which keeps each
// user's feedback text in the Store's "feedback" table.
package parkserver;

import java.util.LinkedHashMap;

public class FeedbackApi {
	private final Store store;

	public FeedbackApi(ParkServer s) {
		store = s.store();
		s.on("feedback", new String[] {}, true, true, this::feedback);
	}

	private ParkServer.Reply feedback(ParkServer.Request r) {
		String content = r.str("content");
		if (content.trim().isEmpty()) {
			return ParkServer.Reply.fail("请输入你要反馈的信息");
		}
		LinkedHashMap<String, Object> row = new LinkedHashMap<>();
		row.put("fb_id", store.nextId("fb"));
		row.put("ui_id", r.uiId());
		row.put("content", content);
		row.put("ctime", System.currentTimeMillis());
		store.table("feedback").add(row);
		return ParkServer.Reply.ok("反馈成功", null);
	}
}
