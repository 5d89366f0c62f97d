package com.belsanex.cn.ganga.base;

/**
 * A channel adapter: the parts of a channel SDK the bridge calls.
 */
public interface IAdapterFactory {
    IActivityStub activityStub();

    IUserManager userManager();

    ICharger charger();

    IExiter exiter();
}
