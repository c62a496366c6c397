package com.dorvanex.mvc.controllers.estrella;

import com.dorvanex.mvc.models.estrella.Item;

/**
 * Contract between a view and the downloader: mode and environment setters, app selection, then
 * one command per content level. Each command reports through model events rather than a return
 * value.
 */
public interface DownloaderViewListener {

	// MODOS DE OPERACIÓN

	public void setDoOutput();

	// MODOS DE EJECUCIÓN

	// opción de ejecución sincrona
	public void setSynchronousMode();

	// opción de ejecución asincrona
	public void setAsynchronousMode();

	// AMBIENTE DE EJECUCIÓN

	// agrega ruta a model app-config, ambiente de desarrollo
	public void setDevelopmentEnvironment();

	// agrega ruta a model app-config, ambiente de producción
	public void setProductionEnvironment();

	// agrega ruta a model app-config, ambiente de preproducción
	public void setPreproductionEnvironment();

	// APPS

	// agrega app nacional a model
	public void setAppNacional();

	// agrega app alimentación a model
	public void setAppAlimentacion();

	// agrega app galicia a model
	public void setAppGalicia();

	// agrega app PLV a model
	public void setAppPLV();
	
	// agrega app BODEGA a model
	public void setAppBodega();
	
	// COMANDOS

	// OBTIENE APP CONFIG
	public void onExecuteWSAppConfig();

	// OBTIENE EL CONTENIDO DEL PRIMER NIVEL
	public void onExecuteWSFirstLevel();

	// OBTIENE EL CONTENIDO DEL SEGUNDO NIVEL
	public void onExecuteWSSecondLevel(Item item);

	// OBTIENE EL CONTENIDO DEL TERCER NIVEL
	public void onExecuteWSThirdLevel(Item item);

	// OBTIENE EL CONTENIDO DEL CUARTO NIVEL
	public void onExecuteWSFourthLevel(Item item);

	// OBTIENE CONTENIDOS DE LOS PRODUCTOS
	public void onExecuteWSProducts(Item item);

}
