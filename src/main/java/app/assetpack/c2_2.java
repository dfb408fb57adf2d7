package app.assetpack;

/**
 * The asset-pack coordinator that the default ServiceTask provides once the extraction services
 * are enabled.
 */
public class c2_2 {
}
