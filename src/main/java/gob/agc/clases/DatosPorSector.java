/*
 * Plain holder of seven String fields, filled either all at once through the full constructor or
 * one at a time through the no-argument constructor and setters. Nothing is validated or
 * converted, so dates and counts stay as whatever text the caller supplies.
 */
package gob.agc.clases;

public class DatosPorSector {

	private String fechaInicioObra;
	private String fechaUltimoAVO;
	private String ultimoAVO;
	private String estadoTramite;
	private String estadoObra;
	private String avosRequeridos;
	private String avosSolicitados;

	/**
	 * Leaves every field null until a setter runs, so getters may return null.
	 */
	public DatosPorSector() {

	}

	/**
	 * Stores arguments in parameter order without checks; because all seven are String, swapping
	 * two arguments still compiles.
	 */
	public DatosPorSector(String fechaInicioObra, String fechaUltimoAVO, String ultimoAVO, String estadoTramite, String estadoObra,
			String avosRequeridos, String avosSolicitados) {
		this.fechaInicioObra = fechaInicioObra;
		this.fechaUltimoAVO = fechaUltimoAVO;
		this.ultimoAVO = ultimoAVO;
		this.estadoTramite = estadoTramite;
		this.estadoObra = estadoObra;
		this.avosRequeridos = avosRequeridos;
		this.avosSolicitados = avosSolicitados;
	}

	public String getFechaInicioObra() {
		return fechaInicioObra;
	}

	public void setFechaInicioObra(String fechaInicioObra) {
		this.fechaInicioObra = fechaInicioObra;
	}

	public String getFechaUltimoAVO() {
		return fechaUltimoAVO;
	}

	public void setFechaUltimoAVO(String fechaUltimoAVO) {
		this.fechaUltimoAVO = fechaUltimoAVO;
	}

	public String getUltimoAVO() {
		return ultimoAVO;
	}

	public void setUltimoAVO(String ultimoAVO) {
		this.ultimoAVO = ultimoAVO;
	}

	public String getEstadoTramite() {
		return estadoTramite;
	}

	public void setEstadoTramite(String estadoTramite) {
		this.estadoTramite = estadoTramite;
	}

	public String getEstadoObra() {
		return estadoObra;
	}

	public void setEstadoObra(String estadoObra) {
		this.estadoObra = estadoObra;
	}

	public String getAvosRequeridos() {
		return avosRequeridos;
	}

	public void setAvosRequeridos(String avosRequeridos) {
		this.avosRequeridos = avosRequeridos;
	}

	public String getAvosSolicitados() {
		return avosSolicitados;
	}

	public void setAvosSolicitados(String avosSolicitados) {
		this.avosSolicitados = avosSolicitados;
	}

}
