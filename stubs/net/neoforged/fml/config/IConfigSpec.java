// Stand-in for FML's net.neoforged.fml.config.IConfigSpec: what ModContainer.registerConfig accepts.
package net.neoforged.fml.config;

/**
 * Empty here; FML's IConfigSpec declares methods to validate, correct and load a config.
 */
public interface IConfigSpec {
}
