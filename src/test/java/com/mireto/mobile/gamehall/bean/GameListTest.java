/*
 * Parses server replies with FastJsonHelper into GameList.GamesData and checks the status, the
 * paging and the game list, as well as failed and unparsable bodies.
 */
package com.mireto.mobile.gamehall.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameListTest {

	@Test
	public void pagedReplyGivesStatusPagingAndGames() {
		String body = "{\"status\":1,\"pageDO\":{\"totalPage\":3,\"totalItem\":25},"
				+ "\"data\":[{\"id\":7,\"game_name\":\"A\"},{\"id\":8,\"game_name\":\"B\"}]}";
		GameList.GamesData data = FastJsonHelper.getObject(body, GameList.GamesData.class);
		// A status of 1 reads as success.
		assertTrue(data.isSucess());
		assertEquals(3, data.getPageDO().getTotalPage());
		assertEquals(25, data.getPageDO().getTotalItem());
		assertEquals(8, data.getData().get(1).getId());
	}

	@Test
	public void failedReplyKeepsPageTotal() {
		// Status 0 is a failure; pageData is read, while pageDO, absent here, stays null.
		BeanParent bean = FastJsonHelper.getObject("{\"status\":0,\"pageData\":{\"page\":1,\"pageTotal\":0}}",
				GameList.GamesData.class);
		assertFalse(bean.isSucess());
		assertNull(bean.getPageDO());
		assertEquals(0, bean.getPageData().getPageTotal());
		// A fresh ErrorBean is not a success either.
		assertFalse(new ErrorBean().isSucess());
	}

	@Test
	public void unparsableBodyGivesNull() {
		// A body that is not JSON yields null rather than an exception.
		assertNull(FastJsonHelper.getObject("<html>", GameList.GamesData.class));
	}
}
