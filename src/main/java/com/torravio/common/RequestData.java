package com.torravio.common;

import com.torravio.dto.management.Detail;

/**
 * Detail del pedido que atiende el hilo en curso.
 */
public final class RequestData {

	/**
	 * Per thread; getDetail is null until setDetail runs on that thread.
	 */
	private static final ThreadLocal<Detail> DETAIL = new ThreadLocal<Detail>();

	private RequestData() {
	}

	public static Detail getDetail() {
		return DETAIL.get();
	}

	public static void setDetail(Detail detail) {
		DETAIL.set(detail);
	}
}
