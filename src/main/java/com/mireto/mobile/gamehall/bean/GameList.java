/*
 * Holds the response envelopes for list-style requests. Each nested class that extends BeanParent
 * adds the data an endpoint returns, while PageDO, PageData and SearchKeys are plain parts nested
 * inside them. GamesData also serves as a base: ZhuanTiSubs and the two CatelogSubListType classes
 * add nothing, so they take the same JSON and differ only as types. Every list stays null when its
 * key is absent, so callers check before iterating.
 */
package com.mireto.mobile.gamehall.bean;

import java.util.List;

/**
 * 服务器返回的列表；分页信息在 BeanParent 的 pageDO / pageData 中
 */
public class GameList {

	/**
	 * 分页：总页数与总条数
	 */
	public static class PageDO {
		/**
		 * Both counts default to 0 when absent, so 0 total pages also covers a response with no
		 * paging.
		 */
		private int totalPage;
		private int totalItem;

		public int getTotalPage() { return totalPage; }
		public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
		public int getTotalItem() { return totalItem; }
		public void setTotalItem(int totalItem) { this.totalItem = totalItem; }
	}

	/**
	 * 分页：当前页与总页数
	 */
	public static class PageData {
		/**
		 * page has only a setter; pageTotal is the value read back from this class.
		 */
		private int page;
		private int pageTotal;

		public void setPage(int page) { this.page = page; }
		public int getPageTotal() { return pageTotal; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
	}

	/**
	 * Shared shape: a single list of Game under the key data.
	 */
	public static class GamesData extends BeanParent {
		private List<GameBeans.Game> data;

		public List<GameBeans.Game> getData() { return data; }
		public void setData(List<GameBeans.Game> data) { this.data = data; }
	}

	/**
	 * 专题、专辑中的游戏
	 */
	public static class ZhuanTiSubs extends GamesData {
	}

	/**
	 * Adds no members; it takes exactly the JSON a GamesData takes.
	 */
	public static class CatelogSubListType4 extends GamesData {
	}

	public static class CatelogSubListType5 extends GamesData {
	}

	/**
	 * 网游列表：data 为列表，topData 为置顶的游戏
	 */
	public static class GamesList extends BeanParent {
		private List<GameBeans.Game> data;
		private List<GameBeans.Game> topData;
		/**
		 * list is a third list beside data and topData, each with its own key and each null unless
		 * present.
		 */
		private List<GameBeans.Game> list;

		public List<GameBeans.Game> getData() { return data; }
		public void setData(List<GameBeans.Game> data) { this.data = data; }
		public List<GameBeans.Game> getTopData() { return topData; }
		public void setTopData(List<GameBeans.Game> topData) { this.topData = topData; }
		public List<GameBeans.Game> getList() { return list; }
		public void setList(List<GameBeans.Game> list) { this.list = list; }
	}

	/**
	 * Update-check response whose data is a list of AppUpdateBean entries.
	 */
	public static class UpdataList extends BeanParent {
		private List<GameBeans.AppUpdateBean> data;

		public List<GameBeans.AppUpdateBean> getData() { return data; }
		public void setData(List<GameBeans.AppUpdateBean> data) { this.data = data; }
	}

	public static class CommentList extends BeanParent {
		private List<GameBeans.CommentBean> data;

		public List<GameBeans.CommentBean> getData() { return data; }
		public void setData(List<GameBeans.CommentBean> data) { this.data = data; }
	}

	public static class BigGameList extends BeanParent {
		private List<GameBeans.BigGameBean> data;

		public List<GameBeans.BigGameBean> getData() { return data; }
		public void setData(List<GameBeans.BigGameBean> data) { this.data = data; }
	}

	public static class ZhuanjiList extends BeanParent {
		private List<GameBeans.ZhuanjiInfo> data;

		public List<GameBeans.ZhuanjiInfo> getData() { return data; }
		public void setData(List<GameBeans.ZhuanjiInfo> data) { this.data = data; }
	}

	public static class ZhuantiList extends BeanParent {
		private List<GameBeans.SpecialInfo> data;

		public List<GameBeans.SpecialInfo> getData() { return data; }
		public void setData(List<GameBeans.SpecialInfo> data) { this.data = data; }
	}

	/**
	 * 更新检查的结果
	 */
	public static class SplashGamesList extends BeanParent {
		/**
		 * The entries sit under the key list, not data as in most of the other envelopes here.
		 */
		private List<GameBeans.SplashUpdateGame> list;

		public List<GameBeans.SplashUpdateGame> getList() { return list; }
		public void setList(List<GameBeans.SplashUpdateGame> list) { this.list = list; }
	}

	/**
	 * Unlike the list envelopes, data here is a single Game.
	 */
	public static class SearchPre extends BeanParent {
		private GameBeans.Game data;

		public GameBeans.Game getData() { return data; }
		public void setData(GameBeans.Game data) { this.data = data; }
	}

	/**
	 * 搜索页：热词与推荐游戏
	 */
	public static class SearchPage extends BeanParent {
		/**
		 * data is a single SearchKeys object rather than a list.
		 */
		private SearchKeys data;

		public SearchKeys getData() { return data; }
		public void setData(SearchKeys data) { this.data = data; }
	}

	public static class SearchKeys {
		private List<String> hot;
		/**
		 * commend holds the recommended games, next to the hot keyword texts.
		 */
		private List<GameBeans.Game> commend;

		public List<String> getHot() { return hot; }
		public void setHot(List<String> hot) { this.hot = hot; }
		public List<GameBeans.Game> getCommend() { return commend; }
		public void setCommend(List<GameBeans.Game> commend) { this.commend = commend; }
	}

	public static class PeopleLike extends BeanParent {
		/**
		 * title is a heading sent along with the game list.
		 */
		private String title;
		private List<GameBeans.Game> data;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public List<GameBeans.Game> getData() { return data; }
		public void setData(List<GameBeans.Game> data) { this.data = data; }
	}

	/**
	 * Banner response; each HotGame's type decides what tapping it opens.
	 */
	public static class HotGames extends BeanParent {
		private List<GameBeans.HotGame> data;

		public List<GameBeans.HotGame> getData() { return data; }
		public void setData(List<GameBeans.HotGame> data) { this.data = data; }
	}

	/**
	 * 输入时的搜索提示
	 */
	public static class GamesListSearchIng extends BeanParent {
		private List<String> data;

		public List<String> getData() { return data; }
		public void setData(List<String> data) { this.data = data; }
	}

	/**
	 * 搜索前页面：热词 hot 与推荐游戏 data
	 */
	public static class GamesListSearchFeail extends BeanParent {
		private List<String> hot;
		/**
		 * data holds the recommended games shown beside the hot words.
		 */
		private List<GameBeans.Game> data;

		public List<String> getHot() { return hot; }
		public void setHot(List<String> hot) { this.hot = hot; }
		public List<GameBeans.Game> getData() { return data; }
		public void setData(List<GameBeans.Game> data) { this.data = data; }
	}

	public static class GameDetail extends BeanParent {
		/**
		 * The single game arrives under the key gramDO rather than data.
		 */
		private GameBeans.Game gramDO;

		public GameBeans.Game getGramDO() { return gramDO; }
		public void setGramDO(GameBeans.Game gramDO) { this.gramDO = gramDO; }
	}

	/**
	 * Catalog response whose data is a list of CatalogBean entries.
	 */
	public static class CatelogList extends BeanParent {
		private List<GameBeans.CatalogBean> data;

		public List<GameBeans.CatalogBean> getData() { return data; }
		public void setData(List<GameBeans.CatalogBean> data) { this.data = data; }
	}

	/**
	 * 分类下的游戏，tag 为该分类的标签
	 */
	public static class CatelogSubList extends BeanParent {
		private List<GameBeans.Game> data;
		private List<GameBeans.Tag> tag;

		public List<GameBeans.Game> getData() { return data; }
		public void setData(List<GameBeans.Game> data) { this.data = data; }
		public List<GameBeans.Tag> getTag() { return tag; }
		public void setTag(List<GameBeans.Tag> tag) { this.tag = tag; }
	}
}
