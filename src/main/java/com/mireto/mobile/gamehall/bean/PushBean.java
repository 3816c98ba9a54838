/*
 * Groups the server responses used for gift pushes. pushGift wraps a GiftInfoBean, so its gift
 * list sits two levels down, under data.info. RealTime and PushBeanIdWeight wrap small data
 * objects whose numbers are ints, unlike the text counts in GiftBean.
 */
package com.mireto.mobile.gamehall.bean;

/**
 * 礼包推送用到的返回
 */
public class PushBean {

	/**
	 * 单个礼包的详情
	 */
	public static class pushGift extends BeanParent {
		/**
		 * data is a whole GiftInfoBean, with its own status fields, nested inside this response's
		 * status fields.
		 */
		private GiftInfoBean data;

		public GiftInfoBean getData() { return data; }
		public void setData(GiftInfoBean data) { this.data = data; }
	}

	/**
	 * 礼包的实时剩余数量
	 */
	public static class RealTime extends BeanParent {
		private RealTimeData data;

		public RealTimeData getData() { return data; }
		public void setData(RealTimeData data) { this.data = data; }
	}

	public static class RealTimeData {
		/**
		 * num_have is an int here, while GiftBean.num_have is text; it reads 0 when the key is
		 * missing.
		 */
		private int num_have;

		public int getNum_have() { return num_have; }
		public void setNum_have(int num_have) { this.num_have = num_have; }
	}

	/**
	 * 某个已安装游戏的礼包及其权重
	 */
	public static class PushBeanIdWeight extends BeanParent {
		private PushBeanDate data;

		public PushBeanDate getData() { return data; }
		public void setData(PushBeanDate data) { this.data = data; }
	}

	public static class PushBeanDate {
		/**
		 * weight and gift_id both default to 0 when absent, so a 0 gift_id cannot be told apart
		 * from a missing one.
		 */
		private int weight;
		private int gift_id;

		public int getWeight() { return weight; }
		public void setWeight(int weight) { this.weight = weight; }
		public int getGift_id() { return gift_id; }
		public void setGift_id(int gift_id) { this.gift_id = gift_id; }
	}
}
