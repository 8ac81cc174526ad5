// Stands in for the AR engine package's script: it keeps the scene the app hands over.
var engine = { scene: null, load: function (scene) { engine.scene = scene; } };
