package app.calrelin.hub
class HubRuntime
