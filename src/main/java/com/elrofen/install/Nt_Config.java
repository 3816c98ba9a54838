/*
 * Plain holder for a pipa package's config, with a setter for each field and a nested Datato for
 * the unpack target. Any field not set stays null, so callers check getDatato() and getCopyPath()
 * before using them.
 */
package com.elrofen.install;

/**
 * pipa 数据包中 config 的内容：version 为格式版本，datato.copyPath 为 data 解压到的目录
 */
public class Nt_Config {

	private String version;
	private Datato datato;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Datato getDatato() {
		return datato;
	}

	public void setDatato(Datato datato) {
		this.datato = datato;
	}

	public static class Datato {
		private String copyPath;

		public String getCopyPath() {
			return copyPath;
		}

		public void setCopyPath(String copyPath) {
			this.copyPath = copyPath;
		}
	}
}
